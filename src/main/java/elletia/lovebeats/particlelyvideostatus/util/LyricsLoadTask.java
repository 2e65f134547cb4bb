/*
 * Reads a text file line by line on a background thread and passes the lines to OnFinished on the
 * UI thread. The file comes from the app's assets under lyrics/, or from a filesystem path when
 * isexternal is true. Read errors are only logged, so the callback always fires, possibly with
 * fewer lines or none.
 */
package elletia.lovebeats.particlelyvideostatus.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LyricsLoadTask extends AsyncTask<Void, Void, Void> {
    Context mContext;
    OnFinished of;
    String filename;
    /**
     * Cleared in onPreExecute and filled in doInBackground; the same list object is handed to the
     * callback, not a copy.
     */
    ArrayList<String> allyrics = new ArrayList<>();
    String lyrics_fol = "lyrics/";
    Boolean isexternal=false;

    public LyricsLoadTask(Context mContext, String filename, OnFinished of) {
        this.mContext = mContext;
        this.filename = filename;
        this.of = of;
    }

    /**
     * isexternal is unboxed in doInBackground, so passing null throws NullPointerException on the
     * worker thread.
     */
    public LyricsLoadTask(Context mContext, String filename, OnFinished of,Boolean isexternal) {
        this.mContext = mContext;
        this.filename = filename;
        this.of = of;
        this.isexternal=isexternal;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if(isexternal) {
            AddLyricsWordfromStorage(filename);
        }
        else {
            AddLyricsWord(filename);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        of.onFinished(allyrics);
    }

    @Override
    protected void onPreExecute() {
        allyrics.clear();
    }

    /**
     * Any IOException is logged and swallowed; lines read before the failure stay in allyrics, and
     * a missing asset leaves the list empty.
     */
    public void AddLyricsWord(String FileName) {

        InputStream inputreader = null;
        try {
            // The asset name is "lyrics/" plus FileName, relative to the assets root; for
            // "song.txt" it opens lyrics/song.txt.
            inputreader = mContext.getAssets().open(lyrics_fol + FileName);
            BufferedReader buffreader = new BufferedReader(new InputStreamReader(inputreader));
            String line;

            while ((line = buffreader.readLine()) != null) {

                allyrics.add(line);

            }
            buffreader.close();

        } catch (IOException e) {
            Log.d("AAA", e.toString());
        }


    }

    /**
     * Opens filename directly as a filesystem path; failures are logged and leave the list as far
     * as it got.
     */
    public void AddLyricsWordfromStorage(String filename)
    {

        InputStream inputreader= null;
        try {
            inputreader = new FileInputStream(filename);
            BufferedReader buffreader=new BufferedReader(new InputStreamReader(inputreader));
            String line;

            while (( line = buffreader.readLine()) != null)
            {

               allyrics.add(line);

            }
            buffreader.close();

        } catch (IOException e) {
            Log.d("AAA",e.toString());
        }


    }

    /**
     * data is empty when the file could not be opened or had no lines.
     */
    public interface OnFinished {
        void onFinished(ArrayList<String> data);
    }
}
