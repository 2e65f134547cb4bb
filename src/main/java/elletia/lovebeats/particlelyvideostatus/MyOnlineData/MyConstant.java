package elletia.lovebeats.particlelyvideostatus.MyOnlineData;

import java.util.ArrayList;

/**
 * Shared selection state of the language grid.
 */
public class MyConstant {
    /**
     * Static, so it lives as long as the process and every screen shares this one list.
     */
    public static ArrayList<String> alselectedlang = new ArrayList<>();
}
