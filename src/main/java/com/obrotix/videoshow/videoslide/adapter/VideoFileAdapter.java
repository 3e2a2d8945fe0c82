/*
 * Lists a folder's contents for an AdapterView, or in mode 4 a list loaded through
 * AppDatabaseHelper, and handles clicks, long clicks and the back key. loadDirectory reads the
 * folder with accept as the filter and sorts folders and files. It may add a back entry, then
 * rebuilds entries, and getView picks each row's icon and text from its title. UpdateHandler
 * renames or removes items in the shared entries list when the export thread posts messages. The
 * mode fixed at construction decides the filter, sort order, back entry and click action.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.AppDatabaseHelper;
import com.obrotix.videoshow.videoslide.activity.PathCallback;
import com.obrotix.videoshow.videoslide.activity.TrimFileManager;
import com.obrotix.videoshow.videoslide.activity.VideoEditUtils;
import com.obrotix.videoshow.videoslide.activity.VideoFileInfo;
import com.obrotix.videoshow.videoslide.activity.VideoItem;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.util.AppConfig;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as the list's data source and, through its interfaces, as the file filter for listFiles and
 * as a click, long-click and key listener.
 */
public class VideoFileAdapter extends BaseAdapter implements View.OnKeyListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        FilenameFilter {
    private LayoutInflater inflater = null;

    /**
     * Back, folder and file entries are collected separately and then concatenated into entries in
     * that order, so folders always precede files.
     */
    private ArrayList<VideoItem> backEntries = new ArrayList<VideoItem>();
    private ArrayList<VideoItem> directoryEntries = new ArrayList<VideoItem>();
    private ArrayList<VideoItem> fileEntries = new ArrayList<VideoItem>();
    /**
     * Package-private so UpdateHandler can edit it; rows are bound from this list by position.
     */
    ArrayList<VideoItem> entries = new ArrayList<VideoItem>();

    private File currentDir;
    private Context context;
    /**
     * accept searches this whole '#'-joined string with indexOf rather than splitting it, so an
     * extension passes if its text appears anywhere in the string.
     */
    private String videoExtensions = "3gp#amv#ape#asf#avi#flac#flv#hlv#mkv#mov#mp3#mp4#mpeg#mpg#rm#rmvb#tta#wav#wma#wmv#xml";
    private String mp4Extensions = "3gp#mp4#m4v";

    private String timeLabel;
    private String sizeLabel;

    /**
     * Fallback icons: the first for rows without a thumbnail, the second for audio rows.
     */
    Bitmap defaultThumb = null;
    Bitmap musicThumb = null;

    Handler handler = null;

    private boolean pendingUpdate = false;

    private boolean busy = false;

    /**
     * Steers behaviour throughout. For example, 4 loads from the database instead of a folder, and
     * 3 and 5 return the chosen file through callback. Mode 7 accepts only amr, aac and mp3 and
     * plays the clicked file, while 8 opens the clicked file as an image.
     */
    private int mode = -1;

    PathCallback callback = null;

    private AppDatabaseHelper thumbnails = null;

    /**
     * Topmost folder for navigation: no back entry is added there, and in mode 0 the back key is
     * not consumed once currentPath equals it.
     */
    private String rootPath = "";

    /**
     * Absolute path of the folder last listed; onKey compares it with rootPath.
     */
    private String currentPath;

    /**
     * Created by initPlayer at the end of the constructor, so preparePlayback and stopPlayback
     * rely on construction having finished.
     */
    MediaPlayer mediaPlayer;

    public VideoFileAdapter(Context context, String path, int mode, PathCallback callback) {
        this.context = context;
        thumbnails = new AppDatabaseHelper(this.context);

        this.callback = callback;

        this.mode = mode;

        // With an SD card path present the whole filesystem from "/" is navigable; otherwise
        // navigation stops at external storage.
        if (MediaPaths.getSdCardPath() != null) {
            rootPath = "/";
        } else {
            rootPath = VideoEditUtils.getExternalStoragePath();
        }

        inflater = LayoutInflater.from(this.context);

        Resources res = context.getResources();
        timeLabel = res.getString(R.string.timeLong);
        sizeLabel = res.getString(R.string.size);

        // Both fields start null, so each icon is decoded once per adapter here.
        if (defaultThumb == null) {
            defaultThumb = BitmapFactory.decodeResource(this.context.getResources(),
                    R.drawable.def_preview);
        }

        if (musicThumb == null) {
            musicThumb = BitmapFactory.decodeResource(this.context.getResources(),
                    R.drawable.musicfile);
        }

        // Created on the constructing thread, whose Looper it binds to, before loadDirectory hands
        // it to the export thread.
        handler = new UpdateHandler(this);

        // In mode 4 the path argument is not used at all.
        if (this.mode == 4) {
            refreshList();
        } else {
            loadDirectory(path);
        }

        initPlayer();

    }

    /**
     * Loads path into the shared player synchronously; any exception is printed and swallowed, so
     * an unplayable file gives no feedback.
     */
    private void preparePlayback(String path) {

        try {
            // Stopping and resetting first lets the same player take a new data source after an
            // earlier file.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the listing with the folder at path; the constructor, onItemClick and onKey all
     * call it.
     */
    private void loadDirectory(String path) {
        Logger.log("UNIPLAYER", "setDirectory: " + path);
        AppConfig.isOffline = false;

        currentDir = new File(path);
        if (currentDir == null) {
            return;
        }

        // listFiles calls accept for each name, so hidden files and unwanted types never reach the
        // lists; the result is null when path is not a readable folder.
        File[] files = currentDir.listFiles(this);
        // An empty or unreadable folder keeps the previous listing. The exception is the external
        // storage root, which is shown even when empty.
        if (files == null || files.length == 0) {
            if (!path.equals(VideoEditUtils.getExternalStoragePath())) {
                return;
            }
        }

        // All four lists are cleared before refilling so repeated calls do not accumulate entries.
        backEntries.clear();
        directoryEntries.clear();
        fileEntries.clear();
        entries.clear();

        if (files != null) {
            for (File file : files) {
                // Only files receive size and lasttime; folder entries get just a title and path.
                if (file.isDirectory()) {
                    VideoItem entry = new VideoItem();
                    entry.title = file.getName();
                    entry.path = file.getPath();
                    directoryEntries.add(entry);
                }
                if (file.isFile()) {
                    VideoItem entry = new VideoItem();
                    entry.title = file.getName();
                    // File paths are built from the folder's absolute path, so they are absolute
                    // even when path was relative.
                    entry.path = currentDir.getAbsolutePath() + "/" + file.getName();
                    entry.size = file.length();
                    entry.lasttime = file.lastModified();
                    fileEntries.add(entry);
                }
            }
        }

        NameComparator comparator = new NameComparator(this);
        Collections.sort(directoryEntries, comparator);
        Collections.sort(fileEntries, comparator);

        // Collections.sort is stable, so in mode 2 items with equal lasttime keep the name order
        // from the first sort.
        if (this.mode == 2) {
            DateComparator dateComparator = new DateComparator(this);
            Collections.sort(directoryEntries, dateComparator);
            Collections.sort(fileEntries, dateComparator);
        }

        currentPath = currentDir.getAbsolutePath();


        // Only modes 0 and 3 get this parent row, and only below rootPath; getView treats a row as
        // Back only when it is at position 0 with that size.
        if (((this.mode == 0) || (this.mode == 3)) && (!currentPath.equals(rootPath))) {
            // a size of 9999 marks the "back" entry leading to the parent folder
            VideoItem entry = new VideoItem();
            entry.title = currentDir.getParent();
            entry.path = currentDir.getParentFile().getAbsolutePath();
            entry.size = 9999;
            backEntries.add(entry);
            entries.addAll(backEntries);
        }

        entries.addAll(directoryEntries);
        entries.addAll(fileEntries);

        if (currentPath.equals(rootPath) || (this.mode == 2)) {
            VideoEditUtils.isEnabledFlagK = true;
        } else {
            VideoEditUtils.isEnabledFlagK = false;
        }

        // When nothing is listed the adapter is not notified.
        if (entries.size() > 0) {
            notifyDataSetChanged();

            // Outside modes 7 and 8 the file entries go to the export thread with handler.
            // UpdateHandler applies whatever it posts by index into entries, which also holds the
            // back and folder rows.
            if ((this.mode != 7) && (this.mode != 8)) {
                VideoEditUtils.startExportThread(context, fileEntries, handler, thumbnails);
            }
        }
    }

    /**
     * Classifies a name by substring search on its lowercased form. It returns 0 with no dot, 1
     * for listed video extensions, 2 for listed audio extensions, 3 for .jpg and -1 otherwise. For
     * example, "Song.MP3" gives 2, "clip.avi" gives 1 and "Docs" gives 0.
     */
    private int getFileType(String name) {
        int type = -1;
        String fileName = name.toLowerCase();
        int dotIndex = fileName.indexOf(".");
        if (dotIndex < 0) {
            type = 0;
        } else {
            // The video test runs first, so a name containing both a video and an audio extension
            // counts as video.
            if (fileName.indexOf(".3gp") < 0
                    && fileName.indexOf(".mp4") < 0
                    && fileName.indexOf(".avi") < 0
                    && fileName.indexOf(".flv") < 0
                    && fileName.indexOf(".rmvb") < 0
                    && fileName.indexOf(".mov") < 0
                    && fileName.indexOf(".mkv") < 0) {

                if (fileName.indexOf(".mp3") < 0
                        && fileName.indexOf(".aac") < 0
                        && fileName.indexOf(".wma") < 0
                        && fileName.indexOf(".amr") < 0

                        ) {

                    if (fileName.indexOf(".jpg") >= 0) {
                        type = 3;
                    }
                } else {
                    type = 2;
                }
            } else {
                type = 1;
            }


        }

        return type;
    }

    /**
     * Gives the adapter a fresh MediaPlayer; the constructor calls it once, after the first
     * listing.
     */
    public void initPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    /**
     * FilenameFilter callback: names starting with a dot and hidden files are rejected, and
     * folders always pass. A file also needs a non-empty extension that the mode allows. For
     * example, "Clip.MKV" yields "mkv", which passes in mode 0 through videoExtensions but fails
     * in mode 3, where only mp4, 3gp and m4v pass.
     */
    public boolean accept(File dir, String name) {
        if (name.startsWith("."))
            return false;
        File file = new File(String.format("%s/%s", dir.getAbsolutePath(),
                name));
        if (file.isHidden())
            return false;
        if (file.isDirectory()) {
            return true;
        }
        name = name.toLowerCase();
        int index = name.lastIndexOf('.');
        if (index < 0)
            return false;
        // A trailing dot leaves no extension, so "name." is rejected.
        if (index == name.length() - 1)
            return false;
        String extension = name.substring(index + 1).toLowerCase();
        // Outside modes 1, 3, 5 and 7, the MIME lookup by extension also lets through video and
        // audio types missing from videoExtensions.
        String mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension);
        if (this.mode == 3 || this.mode == 5 || this.mode == 1) {
            return extension.equals("mp4") || extension.equals("3gp") || extension.equals("m4v");
        }


        // Mode 7 ignores videoExtensions, MIME types and jpg entirely.
        if (this.mode == 7) {
            if (extension.equals("amr") || extension.equals("aac") || extension.equals("mp3"))
                return true;
        } else {
            if (videoExtensions.indexOf(extension) >= 0 ||
                    (mimeType != null && mimeType.startsWith("video")) ||
                    (mimeType != null && mimeType.startsWith("audio")))
                return true;
            if (extension.equals("jpg"))
                return true;
        }

        return false;
    }

    /**
     * Stops only while playing; onKey calls it for the back key outside mode 0.
     */
    public void stopPlayback() {

        if (mediaPlayer.isPlaying() && mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * Fills entries through the database helper, then sorts by title and redraws only if anything
     * was loaded.
     */
    public void refreshList() {
        thumbnails.loadPrivateList(entries);

        if (entries.size() > 0) {
            TitleComparator comparator = new TitleComparator(this);
            Collections.sort(entries, comparator);

            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return entries.size();
    }

    public Object getItem(int position) {
        return entries.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The back entry is tested before any type check, so its title, a parent path, is never
     * classified.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder2 holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_nativeplayer_video, null);
            holder = new ViewHolder2(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.image);
            holder.titleView = (TextView) convertView.findViewById(
                    R.id.title);
            holder.sizeView = (TextView) convertView.findViewById(
                    R.id.size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }


        Bitmap bm = null;
        VideoItem entry = null;

        if (entries.size() != 0) {
            // The type comes from the title alone; folders without a dot count as type 0 and get
            // the folder icon.
            int type = getFileType(entries.get(position).title);

            if (position == 0 && entries.get(position).size == 9999) {

                holder.titleView.setText(entries.get(position).title);

                holder.sizeView.setText("Back");
                holder.icon.setImageResource(R.drawable.floder_back);

            } else if (type == 0) {

                holder.titleView.setText(entries.get(position).title);
                holder.icon.setImageResource(R.drawable.floder);
                holder.sizeView.setText("");

            } else if (type == 1) {


                try {
                    // The bounds check and catch leave entry null for an out-of-range position,
                    // and the row then keeps what its recycled view showed.
                    if ((entries != null) && (entries.size() > position)) {
                        entry = entries.get(position);
                    }
                } catch (Throwable throwable) {
                    entry = null;
                }
                if (entry != null) {
                    // A thumbnail already set on the item, for example by onItemLongClick,
                    // replaces the default preview.
                    bm = entry.thumbnail;
                    if (bm != null) {
                        holder.icon.setImageBitmap(bm);
                    } else {
                        holder.icon.setImageBitmap(defaultThumb);
                    }

                    holder.titleView.setText(entry.title);
                    holder.sizeView.setText(sizeLabel
                            + VideoEditUtils.formatFileSize(context, entry.size));
                }

            } else if (type == 2) {

                try {
                    if ((entries != null) && (entries.size() > position)) {
                        entry = entries.get(position);
                    }
                } catch (Throwable throwable) {
                    entry = null;
                }
                if (entry != null) {

                    // Every bind of an audio row posts message 0 to TrimFileManager's static
                    // handler when one exists.
                    if (TrimFileManager.updateHandler != null) {
                        TrimFileManager.updateHandler.sendEmptyMessage(0);
                    }

                    holder.icon.setImageBitmap(musicThumb);

                    holder.titleView.setText(entry.title);
                    holder.sizeView.setText(sizeLabel
                            + VideoEditUtils.formatFileSize(context, entry.size));
                }

            } else if (type == 3) {

                try {
                    if ((entries != null) && (entries.size() > position)) {
                        entry = entries.get(position);
                    } else {
                        entry = null;
                    }
                } catch (Throwable throwable) {
                    entry = null;
                }
                if (entry != null) {
                    // The image is decoded from its path on every bind with no caching; a null
                    // result clears the icon.
                    Bitmap bitmap = BitmapFactory.decodeFile(entry.path);

                    holder.icon.setImageBitmap(bitmap);

                    holder.titleView.setText(entry.title);
                    holder.sizeView.setText(sizeLabel
                            + VideoEditUtils.formatFileSize(context, entry.size));


                }
            } else {
                // Types that are not recognised are shown as folders if they are folders; otherwise
                // they are shown as files with the default preview.
                File dir = new File(entries.get(position).path);

                // A folder whose name contains an unlisted dot, such as "v1.2", lands here and is
                // recognised by asking the filesystem.
                if (dir.isDirectory()) {
                    holder.titleView.setText(entries.get(position).title);
                    holder.icon.setImageResource(R.drawable.floder);
                    holder.sizeView.setText("");

                } else {
                    holder.titleView.setText(entries.get(position).title);
                    holder.icon.setImageBitmap(defaultThumb);
                    holder.sizeView.setText(sizeLabel
                            + VideoEditUtils.formatFileSize(context, entries.get(position).size));
                }
            }

        }

        return convertView;

    }

    /**
     * Folders are opened in place through loadDirectory, while files are handled according to
     * mode. The entry is read by position, so entries must match what the list currently shows.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        File file = new File(entries.get(position).path);
        if (file.isDirectory()) {
            loadDirectory(file.getAbsolutePath());
        }
        if (file.isFile()) {
            // Modes 3 and 5 hand the path and title to the callback.
            if (mode == 3) {
                callback.onPathsReady(entries.get(position).path, entries.get(position).title);
            } else if (mode == 5) {

                callback.onPathsReady(entries.get(position).path, entries.get(position).title);

            } else if (mode == 8) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("file://" + entries.get(position).path);
                intent.setDataAndType(uri, "image/*");
                context.startActivity(intent);
            } else if (mode == 7) {

                // Mode 7 records the choice in TrimFileManager's static fields and starts a
                // preview through the shared player.
                TrimFileManager.returnPath = entries.get(position).title;
                TrimFileManager.selectedPath = entries.get(position).path;

                preparePlayback(entries.get(position).path);
                Logger.log("cxs", "音乐");

            } else {
                // In the remaining modes the player receives a one-item list, so currentPos is 0.
                ArrayList<VideoFileInfo> videoList = new ArrayList<VideoFileInfo>();
                int currentIndex = position - directoryEntries.size();

                VideoFileInfo vfi = new VideoFileInfo();
                vfi.path = entries.get(position).path;
                vfi.title = entries.get(position).title;
                videoList.add(vfi);
                currentIndex = 0;

                Uri uri = Uri.parse("file://" + entries.get(position).path);

                // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an Activity.
                Intent intent = new Intent("com.energysh.nativeplayer");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "video/*");
                intent.putExtra("name", entries.get(position).title);
                intent.putExtra("from", "elivetv");
                intent.putExtra("currentPos", currentIndex);
                if (mode == 2) {
                    intent.putExtra("forcevlc", 1);
                }

                // In mode 4 mimeType comes from the database-loaded entry and must be non-null
                // here; it is compared against bare extensions such as mp4.
                if (mode == 4)
                {
                    String mimeType = entries.get(position).mimeType;
                    if (mimeType.equals("mp4") || mimeType.equals("3gp") || mimeType.equals("m4v"))
                    {
                        intent.putExtra("unm_mp4_flag", 1);
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("list", videoList);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        }
    }

    /**
     * On a long click, an item with no codeRate and no thumbnail gets a blank 83x57 thumbnail plus
     * rate, frame, scale and duration text from VideoEditUtils. The mode branches afterwards only
     * log, and returning true consumes the long click.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {

        VideoItem entry = null;
        try {
            entry = entries.get(position);
        } catch (Exception e) {
        }

        Bitmap bm = null;

        // codeRate acts as the marker that metadata was already filled, so the work runs at most
        // once per item.
        if (entry.codeRate == null) {
            if (entry != null && entry.thumbnail == null) {
                try {
                    bm = Bitmap.createBitmap(83, 57, Bitmap.Config.RGB_565);
                    entry.thumbnail = bm;

                    int time = VideoEditUtils.getDummyValue(83, 57, entry);

                    // The code value is divided by 1000 before the kbps label, so 1500000 gives
                    // "1500kbps".
                    entry.codeRate = (VideoEditUtils.getPlaceholderCode() / 1000) + "kbps";
                    entry.frameRate = VideoEditUtils.getPlaceholderIndex() + "fps";
                    entry.scale = VideoEditUtils.getPlaceholderLevel() + " X " + VideoEditUtils.getPlaceholderMode();

                    // time is in milliseconds and shown in whole units: 125000 gives "2" plus the
                    // minutes text, and 45000 gives "45" plus the seconds text.
                    if (time >= 60 * 1000) {
                        entry.time = (time / 1000 / 60) + context.getResources().getString(R.string.minutes);
                    } else {
                        entry.time = (time / 1000) + context.getResources().getString(R.string.second);
                    }
                } catch (Throwable throwable) {
                    bm = null;
                    System.gc();
                }
                if (bm != null) {
                    entry.thumbnail = bm;
                }
            }
        }

        if (mode == 0 || mode == 2 || mode == 1 || mode == 6) {
            if (entry.title.toLowerCase().indexOf(".") >= 0) {
                Logger.log(null, "NativeDialog.CreateVideoDialog");
            }
        } else if (mode == 4) {
            Logger.log(null, "NativeDialog.CreateVideoDialog");
        } else if (mode == 7) {
            Logger.log(null, "NativeDialog.CreateVideoDialog");
        } else if (mode == 8) {
            Logger.log(null, "NativeDialog.CreateVideoDialog");
        }
        return true;
    }

    /**
     * In mode 0 the back key climbs one folder until rootPath and returns true to consume the key.
     * At rootPath, in other modes or for other keys it returns false so normal handling runs, and
     * other modes stop playback first.
     */
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mode == 0) {
                Logger.log("uniplayer", "top dir:" + rootPath);
                if (!currentPath.equals(rootPath)) {
                    Logger.log("UNIPLAYER", "mCurrentPath: " + currentPath + "rootpath:" + rootPath);
                    loadDirectory(currentDir.getParentFile().getAbsolutePath());
                    ret = true;
                }
            } else {
                stopPlayback();
            }

        }
        return ret;
    }
}
