/*
 * Holds app-wide static values that other classes read and overwrite: file and folder names, the
 * 540 by 960 output frame size, the image limit, font names, and shared lists of lyrics and songs.
 * None of the fields are final, so any screen's assignment is seen by every later reader.
 */
package elletia.lovebeats.particlelyvideostatus.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;

public class Constant {

    public static String folder_common = "tv";
    public static String id = "Demo_Clip_Collection";
    public static String user = "userImage";
    public static String thumb_file = "thumb.png";
    public static String template_video = "template.mp4";
    public static String preview_video = "preview.mp4";
    public static String vpath = "vPath";
    public static String audioPath;
    public static String audioName="mycut";
    /**
     * AudioMovieMaker reads its input from Helper.getPath(context) plus this name plus ".mp4".
     */
    public static String videoName="output";
    public static int VIDEO_WIDTH = 540;
    public static int VIDEO_HEIGHT = 960;

    public static int OVIDEO_WIDTH = 540;
    public static int OVIDEO_HEIGHT = 960;

    public static Bitmap frame;
    public static String pass = "YOUR_PASSWORD";
    public static int selectedAudio;
    /**
     * Upper count of user images, 8 unless reassigned.
     */
    public static int allowedImages = 8;
    public static ArrayList<String> alswap;
    public static int fps;
    public static String prefname = "maa";
    public static ArrayList<String> manufacturers = new ArrayList<>(Arrays.asList("Coolpad"));
    /**
     * Starts empty and is shared by every reader, so whatever one class adds stays until another
     * clears it.
     */
    public static ArrayList<String> allyrics = new ArrayList<>();
    public static int down_total;
    public static int asset_total;
    public static float version=3.0f;
    public static int from;
    public static int load;
    public static String fontname;
    public static String[] font = {"Amadeus", "Amaranth", "Boredom", "ChokoPlain", "Decibel", "embosst", "Gloop", "GOTHIC", "Heart", "Hilarious", "Hillock", "HoboStd", "JOKEWOOD", "Redhair", "Roboto"};

    public static ArrayList<Song> aldata = new ArrayList<>();


}
