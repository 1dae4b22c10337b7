package com.pritetia.Twanbroswer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the start activity under Robolectric, lets it open
 * HomeActivity and writes a PNG of each screen it reaches to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class StartScreens {
	@Test
	public void start() throws Exception {
		TestSupport.reset();
		HomeActivity home = TestSupport.startHome();
		File dir = new File("target/screens");
		dir.mkdirs();
		write(home, new File(dir, "1-home.png"));
		((ViewPager) home.findViewById(R.id.main_view_pager)).setCurrentItem(1, false);
		write(home, new File(dir, "2-home-bookmarks.png"));
	}

	private static void write(HomeActivity activity, File file) throws Exception {
		TestSupport.idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file);
	}
}
