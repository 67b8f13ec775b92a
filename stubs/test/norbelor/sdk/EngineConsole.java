package norbelor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import norbelor.fenvilia.Arcane;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Stand-in for the native engine's own calls (the start command): launches Arcane under
 * Robolectric, the host here, and reads one engine call a line from standard input:
 * <pre>
 *   METHOD ARGS...        a public SDKProcessManager method; an Activity parameter gets Arcane
 *   set NAME VALUE        what GetNAME returns (ProductId, ServerId, OrderId, UserId)
 *   pause | resume | stop | start | restart | destroy     a lifecycle step of the activity
 *   back                  the user leaves the screen started for a result
 *   grant | deny          the user answers the permission request
 *   click                 the user presses the shown dialog's button
 * </pre>
 * After each line it prints what a person would see. Android's log goes to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineConsole {
	private final Gson mGson = new Gson();
	private ActivityController<Arcane> mController;
	private Arcane mArcane;
	private AlertDialog mDialog;
	private ShadowActivity.PermissionsRequest mPermission;
	private String mUrl;

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		mController = Robolectric.buildActivity(Arcane.class).setup();
		mArcane = mController.get();
		// OpenHelpShiftWeb ends the process: show the browser it started first.
		Runtime.getRuntime().addShutdownHook(new Thread(this::show));
		show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			String[] words = line.trim().split("\\s+", 2);
			if (words[0].isEmpty() || words[0].startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			try {
				step(words[0], words.length > 1 ? words[1] : "");
			} catch (InvocationTargetException e) {
				System.out.println("error: " + e.getCause());
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			shadowOf(Looper.getMainLooper()).idle();
			show();
		}
	}

	private void step(String word, String rest) throws Exception {
		if (word.equals("set")) {
			String[] value = rest.split("\\s+", 2);
			NativeEngine.values.put(value[0], value[1]);
		} else if (word.equals("back")) {
			ShadowActivity.IntentForResult screen = shadowOf(mArcane).getNextStartedActivityForResult();
			shadowOf(mArcane).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
		} else if (word.equals("grant") || word.equals("deny")) {
			boolean grant = word.equals("grant");
			if (grant) {
				shadowOf(mArcane.getApplication()).grantPermissions(mPermission.requestedPermissions);
			}
			mArcane.onRequestPermissionsResult(mPermission.requestCode, mPermission.requestedPermissions,
					new int[] { grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });
		} else if (word.equals("click")) {
			mDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} else {
			for (Method method : SDKProcessManager.class.getMethods()) {
				if (method.getName().equals(word)) {
					Object result = method.invoke(SDKProcessManager.GetInstance(), arguments(method.getParameterTypes(), rest));
					if (method.getReturnType() != void.class) {
						System.out.println("= " + result);
					}
					return;
				}
			}
			ActivityController.class.getMethod(word).invoke(mController);
		}
	}

	private Object[] arguments(Class<?>[] types, String rest) {
		int words = 0;
		for (Class<?> type : types) {
			words += type == Activity.class ? 0 : 1;
		}
		String[] given = words == 0 ? new String[0] : rest.split("\\s+", words);
		Object[] args = new Object[types.length];
		for (int i = 0, next = 0; i < types.length; i++) {
			args[i] = types[i] == Activity.class ? mArcane
					: types[i] == String.class ? given[next++] : mGson.fromJson(given[next++], types[i]);
		}
		return args;
	}

	private void show() {
		for (Intent started; (started = shadowOf(mArcane).getNextStartedActivity()) != null; ) {
			System.out.println("[activity started] " + started.toUri(0));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog != mDialog && dialog.isShowing()) {
			mDialog = dialog;
			System.out.println("[dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage()
					+ " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
		}
		ShadowActivity.PermissionsRequest permission = shadowOf(mArcane).getLastRequestedPermission();
		if (permission != null && permission != mPermission) {
			mPermission = permission;
			System.out.println("[permission asked] " + String.join(", ", permission.requestedPermissions));
		}
		ViewGroup content = mArcane.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof WebView) {
				String url = shadowOf((WebView) content.getChildAt(i)).getLastLoadedUrl();
				if (url != null && !url.equals(mUrl)) {
					mUrl = url;
					System.out.println("[web view over the game] " + url);
				}
			}
		}
	}
}
