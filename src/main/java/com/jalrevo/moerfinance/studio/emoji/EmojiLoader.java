/*
 * Reads the emoji config asset line by line and maps each code to a bitmap from the emoji asset
 * folder, scaled to 20dp square. The result is kept in a static list. getEmojis loads that list
 * only on its first call, while loadEmojis rebuilds it each time it is called.
 */
package com.jalrevo.moerfinance.studio.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.jalrevo.moerfinance.util.DimenUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class EmojiLoader {
	/**
	 * Shared cache: it is null until the first load and is replaced as a whole by each loadEmojis
	 * call.
	 */
	private static List<EmotionItem> emojis;
	
	public static List<EmotionItem> getEmojis(Context context) {
		if (emojis == null) {
			loadEmojis(context);
		}
		return emojis;
	}

	public static List<EmotionItem> loadEmojis(Context context) {
		// The list is assigned before reading starts, so after a read error it stays non-null, and
		// getEmojis returns the entries added before the failure instead of loading again.
		emojis = new ArrayList<EmotionItem>();
		InputStreamReader reader= null;
		BufferedReader bufferedReader = null;
		try {
			reader = new InputStreamReader(context.getResources().getAssets().open("emoji/emoji.config"));
			bufferedReader = new BufferedReader(reader);
			String line = null;
			String code;
			String name;
			while ((line = bufferedReader.readLine()) != null) {
				if (!TextUtils.isEmpty(line.trim())) {
					// The left side of "=>" is the code and the right side is the image file name.
					// Quotes are stripped from both sides and commas from the name. A non-blank
					// line without "=>" throws here, and the catch below ends loading at that
					// line.
					String[] emo = line.split("=>");
					code = emo[0].trim().replaceAll("'", "");
					name = emo[1].trim().replaceAll("'", "").replaceAll(",", "");
					name = "emoji/" + name;
					Bitmap bitmap = loadEmojiBitmap(context, name);
					// Entries whose image cannot be opened are dropped rather than stored with a
					// null bitmap.
					if (bitmap != null) {
						emojis.add(new EmotionItem(code, bitmap));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return emojis;
	}

	public static Bitmap loadEmojiBitmap(Context context, String name) {
		InputStream is = null;
		try {
			is = context.getAssets().open(name);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			return scaleBitmap(bitmap, DimenUtils.dpToPx(20.0F), DimenUtils.dpToPx(20.0F));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Stretches the bitmap to exactly newWidth by newHeight, with separate factors for each axis.
	 * For example, 64x32 scaled to 40x40 uses factors 0.625 and 1.25; passing true asks for
	 * filtered scaling.
	 */
	private static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
		int height = origin.getHeight();
		int width = origin.getWidth();
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
	}

}
