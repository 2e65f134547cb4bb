package elletia.lovebeats.particlelyvideostatus.util;

import android.widget.PopupWindow;

/**
 * The popup window Home keeps; it is not shown yet.
 */
public class RelativePopupWindow extends PopupWindow {
}
