/*
 * Uploads a guide's chosen album photos, then saves the album's file list to the server.
 * startUploadWith takes the selection, and processPending splits it into local files that need
 * upload and files already uploaded. The upload loop sends one file at a time on its own thread,
 * and UploadHandler feeds each result back into advanceUpload or a retry. When the loop ends,
 * startSubmit joins existing and new file names and PhotoSubmitTask posts them; submitAlbum posts
 * a shortened list without uploading. The caller hears through callbackHandler: 4 with text, 5
 * when done, 2 when saved and 3 with error text.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.Handler;

import com.melvavan.team.MyApplication;
import com.melvavan.team.controller.photoAlbum.AlbumAdapter;
import com.melvavan.team.controller.photoAlbum.PhotoAlbumOrderActivity;
import com.melvavan.team.model.GoodsCache;
import com.melvavan.team.pic.OssUploader;
import com.melvavan.team.util.AppSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PhotoUploader {
    /**
     * One shared instance, created on the first getInstance call; its lists and counters persist
     * between uses.
     */
    private static PhotoUploader instance;
    /**
     * The caller's handler; every send checks it for null, so it may stay unset.
     */
    Handler callbackHandler = null;
    /**
     * Selected photo maps waiting for processPending, which clears them once handled.
     */
    private ArrayList pendingPhotos = new ArrayList();
    /**
     * Maps of photos that were uploaded or found in the cache. addNewPhoto fills it, and
     * UploadHandler clears it after a successful save.
     */
    ArrayList newPhotos = new ArrayList();
    /**
     * The caller's current album list, set by startUploadWith or submitAlbum; processPending and
     * both name builders need it set first.
     */
    private ArrayList existingPhotos;
    /**
     * Local small-picture paths to upload, in order; uploadIndex points into it.
     */
    private ArrayList uploadPaths = new ArrayList();
    /**
     * Holds lifePhotoFile and lifePhotoPath for postPhotoParams; getFormParams returns this same
     * map.
     */
    private HashMap formParams = new HashMap();
    private String keyPath = "path";
    private String keySmallPicPath = "SmallPicPath";
    private String remoteDir = "tuanyouShop/tourguide/";
    /**
     * Base for remote addresses; UploadTask appends each generated file name to it.
     */
    String remoteBaseUrl = "http://" + OssUploader.host + "/" + remoteDir;
    private String keyFileName = "fileName";
    /**
     * Position in uploadPaths of the file being uploaded.
     */
    private int uploadIndex = 0;
    private int uploadTotal = 0;
    /**
     * Attempts made on the current file.
     */
    private int retryCount = 0;
    /**
     * True while an upload pass runs; processPending leaves pending photos alone meanwhile.
     */
    private boolean uploading = false;
    /**
     * Receives results from UploadTask and from postPhotoParams; see UploadHandler.
     */
    Handler messageHandler = new UploadHandler(this);

    public static PhotoUploader getInstance() {
        if(instance == null) instance = new PhotoUploader();
        return instance;
    }

    // Lets the upload handler continue the private upload loop.
    static void continueUpload(PhotoUploader uploader, boolean delay)
    {
        uploader.uploadNext(delay);
    }

    private void uploadFile(String path)
    {
        // Each file upload runs on a new thread; UploadTask reports back through messageHandler.
        new Thread(new UploadTask(this, path)).start();
    }

    /**
     * Lists the file names of existingPhotos, skipping any whose path appears in droppedPhotos.
     * Example: existing a, b, c with b's path listed gives "a,c"; if nothing is left, it gives "".
     */
    private void buildPhotoParams(ArrayList<HashMap<String, Object>> droppedPhotos)
    {
        String fileNames = "";
        for (int i = 0; i < existingPhotos.size(); ++i)
        {
            if (containsPath(droppedPhotos, (String)((HashMap)existingPhotos.get(i)).get(keyPath))) continue;
            if (!fileNames.isEmpty()) fileNames += ",";
            fileNames += (String)((HashMap)existingPhotos.get(i)).get(keyFileName);
        }

        formParams.put("lifePhotoFile", fileNames);
        formParams.put("lifePhotoPath", remoteBaseUrl);
    }

    /**
     * delay true waits 200 ms before a retry. The retry limit is checked before the
     * end-of-list check.
     */
    private void uploadNext(boolean delay)
    {
        // Reset to 0 when a pass begins and when advanceUpload moves on to a following file.
        retryCount += 1;
        // Example: three failed attempts bring the count to 1, 2 and 3; the fourth call makes it 4
        // and skips the file, so each file gets at most three attempts.
        if (retryCount > 3)
        {
            advanceUpload();
        }
        else if (uploadIndex >= uploadPaths.size())
        {
            // Reached when uploadPaths is empty or the index has passed its end.
            uploading = false;
            if (callbackHandler != null)
                callbackHandler.sendEmptyMessage(5);
        }
        else 
        {
            if (delay)
                try
                {
                    // Blocks the calling thread; for a retry, that is the thread running
                    // messageHandler.
                    Thread.sleep(200L);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            uploadFile((String)uploadPaths.get(uploadIndex));
        }
    }

    /**
     * Linear scan of the entries' path values; an empty list gives false. path must be
     * non-null because equals is called on it.
     */
    private boolean containsPath(ArrayList<HashMap<String, Object>> photos, String path)
    {
        boolean found = false;
        for (int i = 0; i < photos.size(); i++)
            if (!path.equals(((HashMap)photos.get(i)).get(keyPath))) continue;
            else {
                found = true;
                break;
            }

        return found;
    }

    final void addNewPhoto(String path)
    {
        // When called from UploadHandler or processPending, path is a remote address, and the file
        // name is taken from it.
        HashMap photo = new HashMap();
        photo.put(keyPath, path);
        photo.put(keyFileName, PhotoAlbumOrderActivity.getFileName(path));
        photo.put("select", "false");
        newPhotos.add(photo);
    }

    /**
     * Joins existing names, then new ones, with commas. Example: existing a.jpg and new b.jpg give
     * "a.jpg,b.jpg"; if both lists are empty the result is "".
     */
    private void buildFormParams()
    {
        String fileNames = "";
        for (int i = 0; i < existingPhotos.size(); ++i)
        {
            if (!fileNames.isEmpty()) fileNames = fileNames + ",";
            fileNames = fileNames + (String)((HashMap)existingPhotos.get(i)).get(keyFileName);
        }

        for (int j = 0; j < newPhotos.size(); ++j)
        {
            if (!fileNames.isEmpty()) fileNames = fileNames + ",";
            fileNames = fileNames + (String)((HashMap)newPhotos.get(j)).get(keyFileName);
        }

        formParams.put("lifePhotoFile", fileNames);
        formParams.put("lifePhotoPath", remoteBaseUrl);
    }

    private void startSubmit()
    {
        buildFormParams();
        if (callbackHandler != null)
            callbackHandler.sendMessage(callbackHandler.obtainMessage(4, "正在更新相册..."));
        // The post runs on the task's worker thread, and its outcome comes back as code 2 or 3
        // through messageHandler.
        new PhotoSubmitTask(this).execute(new Void[0]);
    }

    final void postPhotoParams()
    {
        HttpPost post = new HttpPost("http://app.travel-team.example/TourGuideInfo_updateTourguideLifePhoto.do");
        try
        {
            ArrayList params = new ArrayList();
            params.add(new BasicNameValuePair("memberNo", AppSession.user.getMemberNo()));
            params.add(new BasicNameValuePair("lifePhotoPath", (String)formParams.get("lifePhotoPath")));
            params.add(new BasicNameValuePair("lifePhotoFile", (String)formParams.get("lifePhotoFile")));
            params.add(new BasicNameValuePair("tick", "" + System.currentTimeMillis()));
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = MyApplication.httpClient.execute(post);
            // Any status other than 200 is reported as code 3 with a fixed failure text.
            if (response.getStatusLine().getStatusCode() == 200)
            {
                String result = EntityUtils.toString(response.getEntity());
                JSONObject json = new JSONObject(result);
                // Only statusCode "1" counts as saved; any other code forwards the server's msg
                // text as code 3.
                if ("1".equals(json.getString("statusCode")))
                {
                    messageHandler.sendEmptyMessage(2);
                }
                else
                    messageHandler.sendMessage(messageHandler.obtainMessage(3, json
                            .getString("msg")));
            }
            else
            {
                messageHandler.sendMessage(messageHandler.obtainMessage(3, "请求网络失败"));
            }
        }
        catch (Exception e)
        {
            // An exception is reported as a failed request.
            e.printStackTrace();
            messageHandler.sendMessage(messageHandler.obtainMessage(3, "请求网络失败"));
        }
    }

    /**
     * Returns false only when nothing needed upload or submit, after clearing the album selection.
     * It returns true when an upload pass or a submit started, or when a pass is already running,
     * in which case the pending list is kept.
     */
    private boolean processPending()
    {
        if (!uploading) {
            uploadPaths.clear();
            for (int i = 0; i < pendingPhotos.size(); ++i)
            {
                HashMap photo = (HashMap)pendingPhotos.get(i);
                // An empty cached value means this small picture has no remote address yet, so its
                // local path is queued for upload. Otherwise the cached address becomes a new
                // photo, unless existingPhotos already holds it.
                String url = GoodsCache.getInstance().getAttr((String)photo.get(keySmallPicPath));
                if (url.isEmpty())
                    uploadPaths.add((String)photo.get(keySmallPicPath));
                else if (!containsPath(existingPhotos, url))
                    addNewPhoto(url);
            }

            pendingPhotos.clear();
            uploadIndex = 0;
            uploadTotal = uploadPaths.size();

            // Uploads come first; new photos are submitted here only when nothing needs uploading.
            if (uploadTotal > 0) beginUpload();
            else if (newPhotos.size() > 0) startSubmit();
            else {
                AlbumAdapter.clearSelection();
                return false;
            }

            return true;
        }
        return true;
    }

    private void beginUpload()
    {
        // Returns early on an empty list and on a second start while a pass is running.
        if ((uploadTotal == 0) || (uploading))
            return;
        uploading = true;
        // Progress counts from 1: index 0 of 3 shows "1/3".
        if (callbackHandler != null)
            callbackHandler.sendMessage(callbackHandler.obtainMessage(4, "正在上传 " + (uploadIndex + 1) + "/" + uploadTotal));
        retryCount = 0;
        uploadNext(false);
    }

    final void advanceUpload()
    {
        uploadIndex += 1;
        // Example: with 2 files, the second success moves the index to 2 and ends the pass.
        if (uploadIndex >= uploadTotal)
        {
            if (callbackHandler != null)
                callbackHandler.sendEmptyMessage(5);
            uploading = false;
            // With nothing pending, processPending either submits itself when newPhotos has
            // entries or returns false so the submit happens here. Unless newly queued photos
            // start another pass, a finished pass therefore ends in a post.
            if (!processPending()) startSubmit();
        }
        else
        {
            if (callbackHandler != null)
                callbackHandler.sendMessage(callbackHandler.obtainMessage(4, "正在上传 " + (uploadIndex + 1) + "/" + uploadTotal));
            // Each following file starts with a fresh attempt count.
            retryCount = 0;
            uploadNext(false);
        }
    }

    public void setCallback(Handler h)
    {
        callbackHandler = h;
    }

    /**
     * With an empty album selection nothing happens, and no message is sent.
     */
    public void startUploadWith(Handler handler, ArrayList<HashMap<String, Object>> photos)
    {
        existingPhotos = photos;
        callbackHandler = handler;
        if (AlbumAdapter.selectedPhotos.size() > 0)
        {
            // Selections are queued; if a pass is running, processPending keeps them for when the
            // pass ends.
            pendingPhotos.addAll(AlbumAdapter.selectedPhotos);
            processPending();
        }
    }

    /**
     * Submits without uploading. droppedPhotos holds the photos to drop from photos.
     */
    public void submitAlbum(ArrayList<HashMap<String, Object>> droppedPhotos, ArrayList<HashMap<String, Object>> photos, Handler handler)
    {
        existingPhotos = photos;
        callbackHandler = handler;
        buildPhotoParams(droppedPhotos);
        if (callbackHandler != null)
            callbackHandler.sendMessage(callbackHandler.obtainMessage(4, "正在更新相册..."));
        // Same post as startSubmit, but formParams holds only the kept existing names, none from
        // newPhotos.
        new PhotoSubmitTask(this).execute(new Void[0]);
    }

    public HashMap getFormParams()
    {
        return formParams;
    }
}
