/*
 * Downloads an image over HTTP on an AsyncTask background thread and hands the decoded Bitmap to a
 * listener on the main thread. The URL comes from the constructor, not from execute's arguments,
 * and any failure yields a null bitmap rather than an exception.
 */
package cn.torvalor.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    private String path;
    private ImageLoadListener loadListener;

    public ImageLoadTask(String path, ImageLoadListener loadListener) {
        this.path = path;
        this.loadListener = loadListener;
    }

    /**
     * The varargs passed to execute are ignored; the path set in the constructor is always used.
     */
    @Override
    protected Bitmap doInBackground(String... param) {
        // 在后台开始下载图片
        return getURLimage(path);
    }

    /**
     * loadListener must be non-null here, and it receives null when the download or decoding
     * failed.
     */
    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // 图片下载完毕后，回调接口，并将下载的结果回传回去
        loadListener.onImageLoaded(result);
    }

    public interface ImageLoadListener {
        void onImageLoaded(Bitmap bitmap);
    }

    /**
     * Does blocking network I/O on the calling thread; only a 6-second connect timeout is set, and
     * any exception is printed and turned into a null result.
     */
    public Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        InputStream is = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
            conn.setConnectTimeout(6000);//设置超时
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存
            conn.connect();
            is = conn.getInputStream();//获得图片的数据流
            bmp = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                //这里的finally一定要写，确保图片加载完成后InputStream一定是关闭的
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return bmp;
    }

}
