/*
 * Static helpers used across the assist module. init stores the application context, sets up the
 * Lua environment and both overlay singletons, and starts the optional debug web server, a
 * RotationWatcher and a RotationPoller thread. The other methods load drawables from a URL, a file
 * or a zip entry, copy streams and zip entries, parse hex colours, build and escape JSON, look up
 * input methods and hand out ids from a locked counter. Outgoing data goes through two static
 * slots, bytesHandler and listener: sendBytes tries bytesHandler first and then listener, and
 * every send drops callback exceptions instead of passing them to the caller.
 */
package com.nx.assist;

import android.app.a_2;
import android.app.b_2;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.nx.assist.lua.LuaEnvironment;
import com.nx.assist.overlay.OverlayManager;
import com.nx.core.wrappers.ContextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssistHelper
{
	/**
	 * Value behind nextId and resetCounter. Both lock on AssistHelper.class, and each increment
	 * replaces the boxed Long.
	 */
	public static Long counter = 0L;

	/**
	 * Set by setCallback. sendBytes tries it first, and it is the only target of processBytes.
	 */
	public static b_2 bytesHandler = null;
	/**
	 * Set by setListener. It receives sendCommand and sendFileDescriptor, and sendBytes falls back
	 * to it.
	 */
	public static a_2 listener = null;
	/**
	 * Created by init at most once, and only when AssistNative.isDebug() is true.
	 */
	private static WebServerTask webTask = null;

	private static boolean enabled = false;

	/**
	 * Runs RotationPoller and is started by init only on its first call. windowManager is assigned
	 * just before it starts.
	 */
	private static Thread monitorThread = null;
	private static RotationWatcher rotationWatcher = null;
	
	/**
	 * Set by init. getColor and getContext read it, so init must have run before they are called.
	 */
	public static Context appContext;

	static WindowManager windowManager = null;
	
	/**
	 * Filled by initEnvironment from ContextUtils.getSystemContext(), and stays null if that call
	 * throws.
	 */
	public static Context systemContext = null;

	/**
	 * Fetches the URL with 3-second connect and read timeouts and decodes the body as a Drawable.
	 * Any failure, such as a bad URL or a timeout, prints its trace and returns null. The
	 * connection is disconnected in finally whenever it was opened.
	 */
	public static Drawable loadDrawableFromUrl(String url) 
	{
		Drawable d = null;
		HttpURLConnection conn = null;
		try
		{
			URL address = new URL(url);
			conn = (HttpURLConnection) address.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			d = Drawable.createFromStream(is, null);
			is.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(conn != null)
				conn.disconnect();
		}
        return d;
    }

	/**
	 * Escapes quote, backslash, forward slash, \b, \f, \n, \r and \t for use inside a JSON string,
	 * and copies other characters unchanged. For example a"b/c becomes a\"b\/c. A null val throws
	 * NullPointerException.
	 */
	public static String escapeJson(String val) 
	{ 
		StringBuffer sb = new StringBuffer(); 
		for (int i = 0; i < val.length(); i++) 
		{ 
			char ch = val.charAt(i); 
			switch (ch) 
			{ 
			case '"': 
				sb.append("\\\""); 
				break; 
			case '\\': 
				sb.append("\\\\"); 
				break; 
			case '\b': 
				sb.append("\\b"); 
				break; 
			case '\f': 
				sb.append("\\f"); 
				break;		
			case '\n': 
				sb.append("\\n"); 
				break; 
			case '\r': 
				sb.append("\\r"); 
				break; 
			case '\t': 
				sb.append("\\t"); 
				break; 
			case '/': 
				sb.append("\\/"); 
				break; 
			default: 
				sb.append(ch); 
		}} 
		return sb.toString(); 
	} 

	public static void setListener(a_2 listener)
	{
		AssistHelper.listener = listener;
	}

	/**
	 * If the callback is non-null and the isEnableAccessibility preference is true, its b method
	 * is called first and any exception from it is ignored. The callback is stored in every case,
	 * so passing null clears it.
	 */
	public static void setCallback(Context context, b_2 callback) 
	{
		if ((callback != null) && (isAccessibilityEnabled(context)))
		{
			try
			{
				callback.b();
			}
			catch(Exception e)
			{
			
			}
		}
		
		bytesHandler = callback;
	}

	/**
	 * Decodes a Drawable from the file path. On any exception, such as a missing file, it prints
	 * the trace and returns null.
	 */
	public static Drawable loadDrawableFromFile(String fileUrl) 
	{
		Drawable d = null;
		try
		{
			FileInputStream is = new FileInputStream(fileUrl);
			d = Drawable.createFromStream(is, null);
			is.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
        return d;
    }

	/**
	 * Resolves the colour resource against appContext, so init must have set that context.
	 */
	public static int getColor(int resId)
	{
		return ContextCompat.getColor(appContext, resId);
	}

	public static boolean isEnabled() 
	{
		return enabled;
	}

	/**
	 * Checks only the class's own declared methods, not inherited ones, and returns the parameter
	 * types of the first name match in getDeclaredMethods order. Overloads are not told apart.
	 * null means no method has that name.
	 */
	public static Class<?>[] findParameterTypes(Class<?> c, String method)
	{
		for (Method m : c.getDeclaredMethods()) 
		{
			if (method.equals(m.getName())) 
			{
				return m.getParameterTypes();
			}
		}
		return null;
	}
	
	/**
	 * Returns the named entry as an in-memory stream via extractZipEntry. It gives null if the
	 * file cannot be opened or the entry is absent.
	 */
	public static InputStream openZipFileEntry(String zipFileName, String name)
	{
		try
		{
			FileInputStream inputStream = new FileInputStream(zipFileName);
            return extractZipEntry(inputStream, name);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static void sendFileDescriptor(int fd, int seq)
	{
		// Reads the static slot once into a local, so a concurrent setListener cannot clear it
		// between the null check and the call.
		a_2 l = listener;
		if(l != null)
		{
			try
			{
				// Wraps the raw descriptor number with ParcelFileDescriptor.fromFd before handing
				// it to the listener together with seq. Errors are dropped.
				l.a(ParcelFileDescriptor.fromFd(fd), seq);
			}
			catch(Exception e)
			{
			
			}
		}
	}

	/**
	 * Forwards the call to listener when one is set. The result is 0 in every case: no listener, a
	 * call that throws, or a successful call.
	 */
	public static int sendCommand(int length, String cmd)
	{
		a_2 l = listener;
		if(l != null)
		{
			try
			{
				l.a(length, cmd);
			}
			catch(Exception e)
			{
			
			}
		}	

		return 0;
	}

	/**
	 * Returns bytesHandler's result if that handler is set and does not throw. Otherwise it
	 * returns listener's result, and -1 when neither gives one. An exception from bytesHandler
	 * falls through to listener rather than failing.
	 */
	public static int sendBytes(int length, byte[] data)
	{
		b_2 handler = bytesHandler;
		if(handler != null)
		{
			try
			{
				return handler.a(length, data);
			}
			catch(Exception e)
			{
				
			}
		}

		a_2 l = listener;
		if(l != null)
		{
			try
			{
				return l.a(length, data);
			}
			catch(Exception e)
			{
				
			}
		}	

		return -1;
	}	

	/**
	 * Runs three independent steps, each with its own catch, so a failure in one does not stop the
	 * next. First System.out and System.err are pointed at /dev/null in append mode, then
	 * Resources.mSystem is swapped, then the system context is cached.
	 */
	public static void initEnvironment()
	{
		try
		{
			PrintStream ps = new PrintStream(new FileOutputStream(new File("/dev/null"), true));
			System.setOut(ps);
			System.setErr(ps);
		}
		catch(Exception e)
		{

		}

		// Replace the cached system Resources with one built on the system AssetManager
		try
		{
			Field fieldSys = Resources.class.getDeclaredField("mSystem");
			fieldSys.setAccessible(true);
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			Configuration config = new Configuration();
			config.setToDefaults();
			// getSystem is not public API, so it is invoked by reflection with a null receiver, as
			// a static call.
			AssetManager asset = (AssetManager) AssetManager.class.getDeclaredMethod("getSystem").invoke(null);
			fieldSys.set(null, new Resources(asset, metrics, config));
		}catch(Throwable th)
		{
		}

		try
		{
			systemContext = ContextUtils.getSystemContext();
		}catch(Exception e)
		{
		}
	}

	/**
	 * Passes data through bytesHandler only, without the listener fallback that sendBytes has. It
	 * returns null when no handler is set or the handler throws.
	 */
	public static byte[] processBytes(byte[] data)
	{
		b_2 handler = bytesHandler;
		if(handler != null)
		{
			try
			{
				return handler.a(data);
			}
			catch(Exception e)
			{
				
			}
		}

		return null;
	}

	/**
	 * Walks the upper-cased string from its last character and shifts each digit left by 4 bits
	 * per position. Non-hex characters count as 0 but still take a position. For "1A", A adds
	 * 10<<0 and 1 adds 1<<4, giving 26. Eight digits fill the int, so "FFFFFFFF" gives -1. With
	 * more digits the shift distance wraps modulo 32, and the extra digits add into the low bits
	 * again.
	 */
	public static int parseHex(String hex)
	{
		int n = 0;
		int ret = 0;
		String input = hex.toUpperCase();
		for(int index = input.length() - 1; index >= 0; index--)
		{
			char c = input.charAt(index);
			if(c >= 'A' && c <= 'F')
			{
				n = (c - 'A') + 10;
			}
			else if((c >= '0') && (c <= '9'))
			{
				n = c - '0';
			}
			else
			{
				n = 0;
			}

			ret += (n << (((input.length() - index) - 1) * 4));
		}

		return ret;
	}
	
	/**
	 * Accepts only '#' followed by one or more hex digits. Null, empty or any other form gives 0.
	 * Alpha is present only when written: "#FF0000" gives 0x00FF0000, with zero alpha, while
	 * "#FFFF0000" gives opaque red.
	 */
	public static int parseColor(String color)
	{
		int value = 0;
		if(!TextUtils.isEmpty(color))
		{
			if(color.matches("^#[A-Fa-f0-9]+$"))
			{
				String hex = color.replaceAll("^#","");
				value = parseHex(hex);
			}
		}

		return value;
	}

	/**
	 * Caps the display density at 2.5 and rounds by adding 0.5 before truncating. At density 3.0,
	 * 10 dp gives (int)(2.5*10+0.5) = 25 rather than 30.
	 */
	public static int dpToPx(Context context, float dp)
	{
        float scale = context.getResources().getDisplayMetrics().density;
		if(scale > 2.5f)
		{
			scale = 2.5f;
		}

        return (int)(scale * dp + 0.5f);
    }
	
	/**
	 * Returns false if the asset cannot be opened or the copy fails.
	 */
	public static boolean copyAsset(Context context, String assetFile, String targetFile)
	{
		try
		{
			InputStream is = context.getAssets().open(assetFile);
			boolean copied = writeStreamToFile(targetFile, is);
			is.close();
			return copied;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Creates or truncates fileName and copies the stream in 4112-byte chunks. The output is
	 * closed in finally. Any exception prints its trace and returns false.
	 */
	public static boolean writeStreamToFile(String fileName, InputStream inputStream)
	{
		FileOutputStream fileOutputStream = null;
		try
		{
			fileOutputStream = new FileOutputStream(fileName);
			byte[] buffer = new byte[4096 + 16];
			int n;
			while ((n = inputStream.read(buffer)) != -1)
			{
				fileOutputStream.write(buffer, 0, n);
			}
			inputStream.close();
			fileOutputStream.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				if (fileOutputStream != null)
				{
					fileOutputStream.close();
				}
			}
			catch (Exception e1)
			{
			}
		}
		
		return true;
	}

	public static boolean isAccessibilityEnabled(Context context)
	{
		// An unset preference counts as true.
		return getPreferenceBoolean(context, "isEnableAccessibility", true);
	}

	public static boolean isImeEnabled(Context context)
	{
		try
		{
			// Builds "package/InputText class name" and checks whether the secure
			// default-input-method setting contains it. A null setting throws inside the try and
			// yields false.
			String imeClassName = String.format("%s/%s", context.getPackageName(), InputText.class.getName());
			String current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
			if(current.contains(imeClassName))
			{
				return true;
			}
		}
		catch (Exception e)
		{

		}

		return false;
	}
	
	/**
	 * An absent entry leaves d null, with the resulting exception printed. The lookup is logged
	 * under tag NX whether or not it succeeds.
	 */
	public static Drawable loadDrawableFromZip(String zipFileName, String fileName) 
	{
		Drawable d = null;
		InputStream inputStream = null;
		try
		{
			inputStream = AssistHelper.openZipFileEntry(zipFileName, fileName);
			d = Drawable.createFromStream(inputStream, null); 
			inputStream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Log.i("NX", "getImageZip:" + zipFileName + ";" + fileName);
		return d;
	}

	/**
	 * Reads entries in order, skips directories and copies the first entry whose name matches
	 * exactly into memory. It returns null if nothing matches or reading fails. Closing the
	 * ZipInputStream in finally also closes source, so the caller's stream is consumed.
	 */
	public static InputStream extractZipEntry(InputStream source, String name)
	{
		ByteArrayInputStream result = null;
		ZipInputStream zis = null;

		try
		{
			zis = new ZipInputStream(source);

			ZipEntry entry;
			String entryName;

			while ((entry = zis.getNextEntry()) != null)
			{
				entryName = entry.getName();
				if (entry.isDirectory())
				{
					continue;
				}

				if (entryName.equals(name))
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] bytes = new byte[1024];
					int n;
					while ((n = zis.read(bytes)) != -1)
					{// 每次读取一定字节，并将其从定向到baos
						baos.write(bytes, 0, n);
						baos.flush();
					}
					result = new ByteArrayInputStream(baos.toByteArray());
					baos.close();
					break;
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			try
			{
				if (zis != null)
				{
					zis.close();
				}
			}
			catch (Exception e1)
			{
			}
		}

		return result;
	}

	public static Context getContext()
	{
		return appContext;
	}

	public synchronized static void init(Context context)
	{
		appContext = context;

		// LuaEnvironment, OverlayManager and OverlayWindow are initialized again on every call,
		// while the three guarded pieces below start only once.
		LuaEnvironment.init(context);

		OverlayManager.getInstance().init(context);

		OverlayWindow.getInstance().initialize(context);

		boolean debug = AssistNative.isDebug();
		if(debug)
		{
			if(webTask == null)
			{
				webTask = new WebServerTask();
				webTask.start(context);
			}
		}

		if(rotationWatcher == null)
		{
			rotationWatcher = new RotationWatcher();
			rotationWatcher.startWatching(context);
		}

		if (monitorThread == null)
		{
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			monitorThread = new Thread(new RotationPoller());
			monitorThread.start();
		}
	}
	
	public static Context getSystemContext()
	{
		return systemContext;
	}

	public static void resetCounter()
	{
		synchronized (AssistHelper.class)
		{
			counter = 0L;
		}
	}

	/**
	 * Increments under the class lock and returns the new value, so the first id after
	 * resetCounter is 1.
	 */
	public static long nextId()
	{
		synchronized (AssistHelper.class)
		{
			counter ++;
			return counter;
		}
	}

	public static Point getScreenSize(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	public static boolean getPreferenceBoolean(Context context, String key, boolean defaultValue)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}

	/**
	 * Returns the current default input method if it is not InputText. Otherwise it returns the
	 * first installed id that lacks InputText's class name, or the current value if every id
	 * contains it. Any exception, such as a null setting, gives "".
	 */
	public static String getOtherInputMethod(Context context)
	{
		try
		{
			String imeClassName = String.format("%s", InputText.class.getName());
			String current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
			if (!current.contains(imeClassName))
			{
				return current;
			}

			List<String> methods = getInputMethodIds(context);
			for (String item : methods)
			{
				if (!item.contains(imeClassName))
				{
					return item;
				}
			}

			return current;
		}
		catch (Exception e)
		{
		}

		return "";
	}

	public static List<String> getInputMethodIds(Context context)
	{
		List<String> ids = new ArrayList<String>();
		InputMethodManager service = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> infoList = service.getInputMethodList();
		for (InputMethodInfo item: infoList)
		{
			ids.add(item.getId());
		}
			
		return ids;
	}

	/**
	 * Joins entries as "key":"value" pairs and strips the trailing comma, so {a=1} gives {"a":"1"}
	 * and a null or empty map gives {}. A null value is written as "null".
	 */
	public static String mapToJson(Map<String, String> map)
	{
		String json = "{";
		if(map != null)
		{
			Set keys = map.keySet();
			for (Iterator itr = keys.iterator(); itr.hasNext();)
			{
				String key = (String)itr.next();
				Object value = map.get(key);
				json = json + "\"" + key + "\":\"" + value + "\"" + ",";
			}
		}

		if(json.endsWith(","))
		{
			json = json.substring(0, json.length() - 1);
		}
		
		json = json + "}";
		return json;
	}

	/**
	 * Compresses the bitmap into memory and wraps the bytes in a stream. Exceptions are swallowed
	 * inside, so a failure, such as a null bitmap, returns null instead of throwing.
	 */
	public static InputStream bitmapToStream(Bitmap bitmap, Bitmap.CompressFormat format, int quality) throws Exception
	{				
		InputStream stream = null;
		try
		{
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			bitmap.compress(format, quality, outStream);
			outStream.flush();
			stream = new ByteArrayInputStream(outStream.toByteArray());
			outStream.close();
		}
		catch(Exception e)
		{
			
		}
			
		return stream;
	}
}
