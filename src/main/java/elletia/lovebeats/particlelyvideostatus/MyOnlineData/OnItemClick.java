package elletia.lovebeats.particlelyvideostatus.MyOnlineData;

/**
 * Called back with the tapped position and its item.
 */
public interface OnItemClick {
    void OnClick(int position, String item);
}
