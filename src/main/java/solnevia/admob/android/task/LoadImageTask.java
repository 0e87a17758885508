/*
 * Downloads the image at the URL given as the first argument and decodes it into a Bitmap on a
 * background thread.
 */
package solnevia.admob.android.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import solnevia.admob.android.bean.ResultObject;

public class LoadImageTask extends AsyncTask<String, Integer, ResultObject<Bitmap>> {

	@Override
	protected ResultObject<Bitmap> doInBackground(String ... paths) {
		ResultObject<Bitmap> result = new ResultObject<Bitmap>();
		try {
			URL url = new URL(paths[0]);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream input = conn.getInputStream();
			// decodeStream returns null when the bytes are not a decodable image, so result can be
			// null while exp stays false. Only an IOException sets exp, together with its
			// localized message.
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			result.result = bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			result.exp = true;
			result.message = e.getLocalizedMessage();
		}
		return result;
	}
}
