package jp.eldeza.apli.ymdtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchShowsInputScreen() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("jp.eldeza.apli.ymdtimer");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		assertEquals(MainActivity.class.getName(), info.activityInfo.name);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		View root = activity.findViewById(android.R.id.content);
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		for (String t : new String[] {"日時", "毎日", "毎週", "毎月", "毎年", "予定一覧", "内容クリア", "現在日時", "登録", " ０ ", " ９ "}) {
			assertTrue(t, texts.contains(t));
		}
		assertTrue(texts.toString(), texts.stream().anyMatch(s -> s.endsWith("年")));
		assertTrue(texts.stream().anyMatch(s -> s.endsWith("分")));
	}

	private static void collect(View v, List<String> texts) {
		if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
		}
	}
}
