package elletia.lovebeats.particlelyvideostatus.util;

/**
 * A folder entry of Splash.flist; nothing reads its content yet.
 */
public class Folder {
}
