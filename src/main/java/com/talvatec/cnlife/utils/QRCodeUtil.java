/*
 * Encodes text as a QR code with ZXing, turns the resulting bit matrix into black and white ARGB
 * pixels, optionally draws a logo over the centre, and writes the bitmap to filePath as a JPEG. It
 * returns false for empty content, a non-positive size, an encoding error or an I/O error.
 * Otherwise it returns the result of compress.
 */
package com.talvatec.cnlife.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码：把内容画成 width*height 的图，logo（可为null）放在中间，存成jpg文件
 */
public class QRCodeUtil {

	public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
		if (MyUtils.isEmptyString(content) || width <= 0 || height <= 0) {
			return false;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Level H error correction lets the code still scan when the centre logo covers part
			// of it.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// A margin of 1 keeps the quiet zone around the code to one module.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// The row-major index y*width+x matches the stride of width passed to
					// setPixels below.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			if (logo != null) {
				// The logo is scaled to one fifth of each side and centred. At 500x500 it fills
				// 100x100, from (200,200) to (300,300).
				int w = width / 5, h = height / 5;
				Rect dst = new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
				new Canvas(bitmap).drawBitmap(logo, null, dst, null);
			}
			FileOutputStream out = new FileOutputStream(filePath);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				// Closed in finally, so the file stream is released even when compress throws.
				out.close();
			}
		} catch (WriterException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}
}
