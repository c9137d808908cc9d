/*
 * Image view that shows an alarm's header picture from local storage, falling back to a bundled
 * icon when loading fails.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.landalia.global.NpcCommon;
import com.landalia.utils.ImageUtils;
import com.liveeye.R;

import java.io.File;

public class AlarmHeaderView extends ImageView {
	Bitmap tempBitmap;

	public AlarmHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	
	public void updateImage(String cid, String filename){
		

		try {
			// The path is built from the global mThreeNum folder and the file name, e.g. filename
			// "a1" reads .../alarm/<mThreeNum>/a1.jpg; any exception while loading shows
			// header_icon instead.
			tempBitmap = ImageUtils.getBitmap(new File("/sdcard/screenshot/tempHead/alarm/"
					+ NpcCommon.mThreeNum + "/"
					+ filename + ".jpg"), 200, 200);

			setImageBitmap(tempBitmap);

		} catch (Exception e) {
			
			tempBitmap = BitmapFactory
					.decodeResource(getResources(), R.drawable.header_icon);
			setImageBitmap(tempBitmap);
		}
	}

	

}
