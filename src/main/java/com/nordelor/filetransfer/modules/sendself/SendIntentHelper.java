/*
 * Builds and starts share intents for one SendObject. send picks a method by SendApp. Each app
 * method pins the intent to one package and starts it directly if resolveIntent finds a matching
 * activity; otherwise it falls back to sendDefault's chooser. Mail and two app methods also attach
 * an image when a file named PICTURE_NAME exists in the share directory from getAppDataPath.
 */
package com.nordelor.filetransfer.modules.sendself;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Telephony;
import android.util.Log;

import java.io.File;
import java.util.List;

public class SendIntentHelper {
	/**
	 * Each constant maps to one send method in send; a constant left out of the switch would do
	 * nothing.
	 */
	public enum SendApp {
		MAIL, SMS, FACEBOOK, TWITTER, GOOGLEPULS, MESSENGER, WHATSAPP
	}

	private final Context context;
	private static String TAG = SendIntentHelper.class.getSimpleName();

	/**
	 * This file name is looked up in the share directory, and the image is attached only when it
	 * already exists there.
	 */
	private static String PICTURE_NAME = "shareimage.png";

	public void send(SendApp app, SendObject sendObject) {
		switch (app) {
		case MAIL:
			sendToMail(sendObject);
			break;
		case SMS:
			sendToSms(sendObject);
			break;
		case FACEBOOK:
			sendToFacebook(sendObject);
			break;
		case TWITTER:
			sendToTwitter(sendObject);
			break;
		case GOOGLEPULS:
			sendGooglePlus(sendObject);
			break;
		case MESSENGER:
			sendToMessenger(sendObject);
			break;
		case WHATSAPP:
			sendToWhatsApp(sendObject);
			break;
		}
	}

	public SendIntentHelper(Context context) {
		this.context = context;
	}

	/**
	 * Base ACTION_SEND text/plain intent: the subject goes in EXTRA_SUBJECT, and the body is the
	 * text, a newline, then the link (a null field prints as "null").
	 */
	public Intent getCommonIntent(final SendObject sendObject) {
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, sendObject.subject);
		intent.putExtra(Intent.EXTRA_TEXT, sendObject.text + "\n" + sendObject.linkUri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	/**
	 * Returns a path ending in "/" so a file name can be appended directly. It creates
	 * toolbox/share under the storage directory on first use, and returns "" when no storage
	 * directory is found.
	 */
	public static String getAppDataPath(Context context)
	{
		String path = "";
		File storageDir = getStorageDirectory(context);
		if (storageDir != null)
		{
			File toolboxDir = new File(storageDir, "toolbox");
			if (!toolboxDir.exists())
			{
				toolboxDir.mkdirs();
				chmodTarget(toolboxDir);
			}
			File shareDir = new File(toolboxDir.getPath(), "share");
			if (!shareDir.exists())
			{
				shareDir.mkdirs();
				chmodTarget(shareDir);
			}
			path = shareDir.getPath() + "/";
		}
		return path;
	}

	/**
	 * Uses external storage only when its state is MEDIA_MOUNTED; otherwise it uses the app's
	 * internal files directory.
	 */
	public static File getStorageDirectory(Context context)
	{
		File sdcardDir = null;
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)){
			sdcardDir=Environment.getExternalStorageDirectory();
		}
		if (sdcardDir != null)
			return sdcardDir;
		return context.getFilesDir();
	}

	private static void chmodTarget(File file) {
		String command = "chmod 777 " + file.getPath();
	}

	public void sendToMail(final SendObject sendObject) {
		// ACTION_SENDTO with a bare mailto: URI limits handlers to email apps, and no recipient is
		// filled in.
		final Uri uri = Uri.parse("mailto:");
		final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, sendObject.subject);
		intent.putExtra(Intent.EXTRA_TEXT, sendObject.text + "\n" + sendObject.linkUri);
		File file = new File(getAppDataPath(context) + PICTURE_NAME);
		if (file != null && file.exists()) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		}
		context.startActivity(Intent.createChooser(intent, "Email"));
	}

	public void sendToTwitter(SendObject sendObject) {
		Intent intent = getCommonIntent(sendObject);
		intent.setPackage("com.twitter.android");
		// resolveIntent also sets the explicit activity class on the intent, so the stream extra
		// added below reaches that activity.
		if (resolveIntent(intent, "com.twitter.android")) {
			File file = new File(getAppDataPath(context) + PICTURE_NAME);
			if (file != null && file.exists()) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			}
			context.startActivity(intent);
		}
		else {
			// Falls back to the plain chooser, which carries no image.
			sendDefault(sendObject);
		}
	}

	public void sendToFacebook(SendObject sendObject) {
		Intent intent = getCommonIntent(sendObject);
		intent.setPackage("com.facebook.katana");
		if (resolveIntent(intent, "com.facebook.katana")) {
			File file = new File(getAppDataPath(context) + PICTURE_NAME);
			if (file != null && file.exists()) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			}
			context.startActivity(intent);
		}
		else {
			sendDefault(sendObject);
		}
	}

	public void sendGooglePlus(SendObject sendObject) {
		Intent intent = getCommonIntent(sendObject);
		intent.setPackage("com.google.android.apps.plus");
		if (resolveIntent(intent, "com.google.android.apps.plus")) {
			context.startActivity(intent);
		}
		else {
			sendDefault(sendObject);
		}
	}

	public void sendToMessenger(SendObject sendObject) {
		Intent intent = getCommonIntent(sendObject);
		intent.setPackage("com.facebook.orca");
		if (resolveIntent(intent, "com.facebook.orca")) {
			context.startActivity(intent);
		}
		else {
			sendDefault(sendObject);
		}
	}

	public void sendToWhatsApp(SendObject sendObject) {
		Intent intent = getCommonIntent(sendObject);
		intent.setPackage("com.whatsapp");
		if (resolveIntent(intent, "com.whatsapp")) {
			context.startActivity(intent);
		}
		else {
			sendDefault(sendObject);
		}
	}

	public void sendToSms(SendObject sendObject) {
		try {
			// From KitKat, the default SMS app is targeted by package name; if none is set, the
			// intent stays implicit.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent intent = getCommonIntent(sendObject);
				String defaultPackage = Telephony.Sms.getDefaultSmsPackage(context);
				if (defaultPackage != null) {
					intent.setPackage(defaultPackage);
				}
				context.startActivity(intent);
			} else {
				// Older platforms use smsto: with the body in the "sms_body" extra.
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
				sendIntent.putExtra("sms_body", sendObject.text + "\n" + sendObject.linkUri);
				context.startActivity(sendIntent);
			}
		} catch (Exception e) {
			// Any failure, such as no activity for the intent, falls back to the chooser.
			sendDefault(sendObject);
		}
	}

	public void sendDefault(final SendObject sendObject) {
		Intent intent = getCommonIntent(sendObject);
	    context.startActivity(Intent.createChooser(intent, sendObject.subject));
	}

	/**
	 * Returns true at the first activity whose package name starts with app, after binding the
	 * intent to it; returns false for a null app or when nothing matches.
	 */
	private boolean resolveIntent(final Intent intent, final String app) {
		if (app == null) {
			return false;
		}
		// MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category, which are the
		// ones startActivity can reach.
		final List<ResolveInfo> resolvedInfoList = context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		Log.e(TAG, "resolvedInfoList:"+resolvedInfoList.toString());

		for (final ResolveInfo resolveInfo : resolvedInfoList) {
			if (resolveInfo.activityInfo.packageName.startsWith(app)) {
				intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
				return true;
			}
		}

		return false;
	}

}
