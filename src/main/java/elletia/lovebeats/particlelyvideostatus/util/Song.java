package elletia.lovebeats.particlelyvideostatus.util;

/**
 * A song entry of Constant.aldata; nothing reads its content yet.
 */
public class Song {
}
