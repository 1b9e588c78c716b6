/*
 * Hosts a native game on a GLSurfaceView and bridges it to Android: lifecycle callbacks drive the
 * native side through init, suspend, save, resume and finish, and surface callbacks feed it size
 * and density. Calls coming from native code, the public native* methods, mostly post work to the
 * UI thread with glView.post. Touch, key, text, layout, ad and Bluetooth events go the other way
 * through glView.queueEvent, so native handlers run on the render thread. Options and stats come
 * from SharedPreferences, and a billing test panel fetches, buys and consumes products through
 * background listeners.
 */
package com.valdaren.android.cards.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.buongiorno.wrapper.StartActivity;
import com.buongiorno.wrapper.billing.BillingHelper;
import com.buongiorno.wrapper.billing.SkuDetail;
import com.buongiorno.wrapper.util.Utils;
import com.valdaren.android.cards.rummy.full.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.fragments.AppFragment;
import app.tasks.ActivityEventTask;
import app.tasks.LogEventTask;
import app.tasks.ActivityNullCheckTask;
import app.tasks.ActivityDispatchTask;
import app.tasks.KeyboardInputTask;
import app.tasks.MainActivityActionTask;
import tasks.OptionChangedTask;
import app.tasks.StartActivityTask;
import app.tasks.SystemUiVisibilityTask;

/**
 * Activity that handles all the platform calls
 */
public class MainActivity extends FragmentActivity implements GLSurfaceView.Renderer,
      ViewTreeObserver.OnGlobalLayoutListener, TextWatcher, TextView.OnEditorActionListener
{

   public static final int DEFAULT_LEVEL = 0;

   /**
    * Counts surface size changes since the last pause; onPause sets it back to 0 so the first
    * onSurfaceChanged afterwards resumes the native side.
    */
   public int surfaceCount = 0;
   public SharedPreferences optionPrefs;
   public SharedPreferences statPrefs;
   /**
    * Released and cleared in onDestroy if it is still set then.
    */
   public WifiManager.MulticastLock multicastLock = null;
   public String filesDir;
   public String cacheDir;
   public AssetManager assets;
   /**
    * Render surface whose post runs work on the UI thread and whose queueEvent runs work on the GL
    * render thread; the rest of the class picks a thread through these two calls.
    */
   public MainActivity.SpecificGLSurfaceView glView;
   
   /**
    * Created lazily by ensureAdsFragment; the layout, show, hide and check ad calls do nothing
    * while it is null.
    */
   public AppFragment adsFragment;

   /**
    * Text field for soft keyboard input; onCreate leaves it GONE.
    */
   public EditText editor;
   /**
    * Set once the open-keyboard task has added the global layout listener.
    */
   public boolean layoutListenerAdded = false;

   /**
    * Last top and bottom of the visible window area; onGlobalLayout notifies the game only when
    * one of them differs, and since both start at 0 the first real layout always notifies.
    */
   public final Rect visibleFrame = new Rect();
   /**
    * While true, onTextChanged sends no key codes.
    */
   public boolean ignoreText = false;

   /** What the billing test panel signs in with, and the product picked in its list. */
   public final Context authContext = this;
   /**
    * Product last tapped in the billing list; it stays null until a tap, and the buy and consume
    * buttons do nothing while it is null.
    */
   public SkuDetail selectedSkuDetail;

   @Override
   public void onCreate(final Bundle icicle)
   {
      super.onCreate(icicle);

      assets = getResources().getAssets();
      filesDir = getFilesDir().getAbsolutePath();
      cacheDir = getCacheDir().getAbsolutePath();
      String locale = Locale.getDefault().getLanguage();
      String timeZone = TimeZone.getDefault().getID();
      String packName = getPackageName();
      PackageManager pm = getPackageManager();
      // Stays empty if the package info cannot be read.
      String version = "";
      try
      {
         PackageInfo info = pm.getPackageInfo(packName, 0);
         version = info.versionName;
      }
      catch (NameNotFoundException nnfe)
      {
      }

      setContentView(R.layout.main);
      glView = (SpecificGLSurfaceView) findViewById(R.id.surface);
      editor = (EditText) findViewById(R.id.editor);
      ListView skuList = (ListView) findViewById(R.id.sku_list);
      skuList.setOnItemClickListener(new SkuItemClickListener(this));
      findViewById(R.id.sign_in).setOnClickListener(new AuthClickListener(this));
      findViewById(R.id.products).setOnClickListener(new SkuDetailsClickListener(this, skuList));
      findViewById(R.id.purchases).setOnClickListener(new PurchasesClickListener(this, skuList));
      findViewById(R.id.buy).setOnClickListener(new BillingClickListener(this));
      findViewById(R.id.consume).setOnClickListener(new ConsumeClickListener(this, skuList));
      findViewById(R.id.manage_subs).setOnClickListener(new ManageSubsClickListener(this));

      // Runs before setRenderer below, so the native side is set up before the render thread can
      // call onSurfaceCreated.
      nativeInit(assets, filesDir, cacheDir, locale, packName, version, timeZone);

      // use sensor landscape instead of a fixed landscape orientation
      if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

      // use FULLSCREEN flag to remove status bar
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

      // keep the input method out of fullscreen mode and show a "done" action
      editor.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
      editor.setVisibility(View.GONE);

      // The view needs the activity before touches arrive, because onTouchEvent forwards each
      // event to MainActivity.motion with it.
      glView.setActivity(this);
      // GLSurfaceView needs the client version and the config chooser set before setRenderer, so
      // these two lines must stay above it.
      glView.setEGLContextClientVersion(2);
      glView.setEGLConfigChooser(8, 8, 8, 0, 0, 0); // R, G, B, A, depth, stencil
      glView.setRenderer(this); // this instructs the GlSurfaceView to start it's own thread
      // Frames are drawn only after requestRender, which comes from onDrawFrame when nativeDraw
      // returns 1 or from nativeInvalidate.
      glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

      // Comes after nativeInit because it asks the native side whether ads, GDPR and targeting
      // apply.
      ensureAdsFragment();
   }

   @Override
   public final void onStart()
   {
      super.onStart();
   }
   
   @Override
   public final void onResume()
   {
      super.onResume();

      // The native side decides fullscreen; in windowed mode all system UI flags are cleared.
      boolean windowed = !nativeGetFullscreen();

      // in fullscreen, hide the navigation bar in sticky immersive mode
      getWindow().getDecorView()
            .setSystemUiVisibility(windowed ? 0
                  : View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

      if (glView != null)
      {
         glView.onResume();
      }
      final IntentFilter filter = new IntentFilter();
      filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
      filter.addAction(BluetoothDevice.ACTION_FOUND);
      // Registered here and unregistered in onPause, so the receiver listens only while the
      // activity is in the foreground and the two calls stay paired.
      this.registerReceiver(bluetoothReceiver, filter);
   }

   @Override
   public void onPause()
   {
      this.unregisterReceiver(bluetoothReceiver);
      if (glView != null)
      {
         glView.onPause();
      }
      // Reset so the first surface change after the next resume calls nativeResume; the native
      // side is then suspended before it saves.
      surfaceCount = 0;
      nativeSuspend();
      nativeSave();
      super.onPause();
   }

   @Override
   public final void onStop()
   {
      super.onStop();
   }

   @Override
   public final void onSaveInstanceState(Bundle bundle)
   {
      super.onSaveInstanceState(bundle);
   }

   @Override
   public void onDestroy()
   {
      // Releases a still-held multicast lock, then lets the native side finish before the activity
      // is torn down.
      if (multicastLock != null)
      {
         multicastLock.release();
         multicastLock = null;
      }
      nativeFinish();
      super.onDestroy();
   }

   /** Renderer interface. Called to draw the current frame. */
   public void onDrawFrame(GL10 gl)
   {
      // A return of 1 asks for another frame right away; any other value leaves the view idle
      // until something calls requestRender.
      if (nativeDraw() == 1)
         glView.requestRender();
   }

   /**
    * Renderer interface. Called when the view size changes. Resumes the game
    * on the first size change after a pause.
    */
   public void onSurfaceChanged(GL10 gl, int w, int h)
   {
      nativeReshape(w, h);
      // Later calls while the surface stays up, such as a rotation that makes the count 2, only
      // reshape.
      if (++surfaceCount == 1)
         nativeResume();
   }

   /** Renderer interface. Called when the surface is created or recreated. */
   @SuppressWarnings("deprecation")
   public void onSurfaceCreated(GL10 gl, EGLConfig config)
   {
      DisplayMetrics dp = getResources().getDisplayMetrics();
      int gameWidth, gameHeight;
      // Passes the size in landscape order: in portrait, width and height are swapped, so a 1080
      // by 2340 portrait display is reported as 2340 by 1080, along with its x and y dpi.
      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
      {
         gameWidth = dp.heightPixels;
         gameHeight = dp.widthPixels;
      }
      else
      {
         gameWidth = dp.widthPixels;
         gameHeight = dp.heightPixels;
      }
      nativeGlInit(gameWidth, gameHeight, dp.xdpi, dp.ydpi);
   }

   private native static void staticNativeInit(String version, String model);

   private native void nativeInit(AssetManager jAssetManager, String filesDir, String tmpDir,
         String lang, String packageName, String version, String timeZone);

   private native boolean nativeWithCrashs();

   private native int nativeResume();

   private native void nativeGlInit(int width, int height, float xDPI, float yDPI);

   private native boolean nativeWithAds();

   private native boolean nativeWithTargeting();

   private native int nativeDraw();

   private native void nativeMotion(int mode, int x, int y);

   private native void nativeReshape(int width, int height);

   private native int nativeSuspend();

   private native int nativeSave();

   private native void nativeFinish();

   private native void nativeToggleMenu();

   private native void nativeKeyboardKey(int key);

   private native void nativeKeyboardDisplay(int height, int offset);

   private native void nativeBtUncovered(int amode);

   private native void nativeBtDiscovery(BluetoothDevice device);

   private native boolean nativeWithGDPR();

   private native int nativeGoBack();

   private native boolean nativeGetFullscreen();

   private native void nativeOnAdEvent(int lid, int pid, int code);
   private native void nativeHandleTimer(int lid, int tid);

   /**
    * Handles two names: "targeting" does nothing here, and "crashreports" calls nativeWithCrashs
    * and discards the result; any other name is ignored.
    */
   public static void applyOptionChange(MainActivity activity, String name)
   {
      switch (name)
      {
         case "targeting":
            break;
         case "crashreports":
            activity.nativeWithCrashs();
            break;
      }
   }

   public static void goBack(MainActivity activity)
   {
      // let the activity handle the back key when the game does not
      if (activity.nativeGoBack() == 0)
      {
         activity.glView.post(new MainActivityActionTask(activity, 7));
      }
   }

   /**
    * Passes the visible frame's bottom as the height and its top as the offset, in that order.
    */
   public static void keyboardDisplay(MainActivity activity, Rect rect)
   {
      activity.nativeKeyboardDisplay(rect.bottom, rect.top);
   }

   /**
    * Reaches the platform back behaviour, which the onBackPressed override below otherwise
    * replaces by queueing work for the game.
    */
   public static void backPressed(MainActivity activity)
   {
      activity.superOnBackPressed();
   }

   public static void keyboardKey(MainActivity activity, int key)
   {
      activity.nativeKeyboardKey(key);
   }

   public static void toggleMenu(MainActivity activity)
   {
      activity.nativeToggleMenu();
   }

   /**
    * Uncovered and covered map to 1 and 0 of the same native call.
    */
   public static void btUncovered(MainActivity activity)
   {
      activity.nativeBtUncovered(1);
   }

   public static void btCovered(MainActivity activity)
   {
      activity.nativeBtUncovered(0);
   }

   public static void handleTimer(MainActivity activity, int lid, int tid)
   {
      activity.nativeHandleTimer(lid, tid);
   }

   public static void motion(MainActivity activity, int mode, int x, int y)
   {
      activity.nativeMotion(mode, x, y);
   }

   public static void btDiscovery(MainActivity activity, BluetoothDevice device)
   {
      activity.nativeBtDiscovery(device);
   }

   public String nativeGetExtCacheDir()
   {
      return getExternalCacheDir().getAbsolutePath();
   }

   /**
    * True only when the device has a Bluetooth adapter.
    */
   public boolean nativeHasBt()
   {
      return BluetoothAdapter.getDefaultAdapter() != null;
   }

   /**
    * Asks the user to make the device discoverable for duration seconds; the request is started
    * from the UI thread through post.
    */
   public void nativeBtUncover(int duration)
   {
      final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
      intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);
      glView.post(new StartActivityTask(this, intent, 0));
   }

   /**
    * If Bluetooth is off, asks the user to turn it on instead of scanning; devices found by a scan
    * arrive through bluetoothReceiver.
    */
   public void nativeBtScan()
   {
      BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
      if (!bt.isEnabled())
      {
         // if bt not activated, ask user to activate it !
         final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
         glView.post(new StartActivityTask(this, intent, 1));
      }
      else
      {
         bt.startDiscovery();
      }
   }

   public void nativeBtStop()
   {
      BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
      bt.cancelDiscovery();
   }

   /**
    * Returns null when uuid is not a valid UUID string or when opening the RFCOMM listening socket
    * fails for any reason.
    */
   public BluetoothServerSocket nativeBtListen(String name, String uuid)
   {
      UUID uid;

      try
      {
         uid = UUID.fromString(uuid);
      }
      catch (IllegalArgumentException e)
      {
         return null;
      }
      BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
      try
      {
         return bt.listenUsingRfcommWithServiceRecord(name, uid);
      }
      catch (Throwable t)
      {
         return null;
      }
   }

   /**
    * Blocks until a client connects or accept fails; any failure gives null.
    */
   public BluetoothSocket nativeBtAccept(BluetoothServerSocket ss)
   {
      try
      {
         return ss.accept();
      }
      catch (Throwable t)
      {
         return null;
      }
   }

   public void nativeBtClose(BluetoothSocket s)
   {
      try
      {
         s.close();
      }
      catch (IOException e)
      {
      }
   }

   /**
    * Each step that can fail returns null: a bad UUID, a bad MAC address, socket creation or
    * connect; a socket whose connect fails is closed before returning.
    */
   public BluetoothSocket nativeBtConnect(String mac, String uuid)
   {
      UUID uid;

      try
      {
         uid = UUID.fromString(uuid);
      }
      catch (IllegalArgumentException e)
      {
         return null;
      }
      BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
      BluetoothDevice device;
      try
      {
         device = bt.getRemoteDevice(mac);
      }
      catch (IllegalArgumentException e)
      {
         return null;
      }
      BluetoothSocket socket;
      try
      {
         socket = device.createRfcommSocketToServiceRecord(uid);
      }
      catch (IOException e)
      {
         return null;
      }
      // Discovery is cancelled first because a running scan slows down connection attempts.
      bt.cancelDiscovery();
      try
      {
         socket.connect();
      }
      catch (Throwable t)
      {
         try
         {
            socket.close();
         }
         catch (IOException e)
         {
         }
         return null;
      }
      return socket;
   }

   /**
    * Returns the count from read, which blocks until data arrives and gives -1 at end of stream,
    * or 0 if an IOException occurs.
    */
   public int nativeBtRecv(BluetoothSocket s, byte[] buffer)
   {
      InputStream is;
      try
      {
         is = s.getInputStream();
         return is.read(buffer);
      }
      catch (IOException e)
      {
         return 0;
      }
   }

   /**
    * Writes the whole buffer and reports its full length, or 0 if writing fails.
    */
   public int nativeBtSend(BluetoothSocket s, byte[] buffer)
   {
      OutputStream os;
      try
      {
         os = s.getOutputStream();
         os.write(buffer);
         return buffer.length;
      }
      catch (IOException e)
      {
         return 0;
      }
   }

   public String nativeBtName(BluetoothDevice d)
   {
      return d.getName();
   }

   public String nativeBtMac(BluetoothDevice d)
   {
      return d.getAddress();
   }

   /**
    * Multicast enter and leave, like the keyboard open and close below, go to
    * MainActivityActionTask on the UI thread with a numeric action code.
    */
   public void nativeEnterMulticasting()
   {
      glView.post(new MainActivityActionTask(this, 1));
   }

   public void nativeLeaveMulticasting()
   {
      glView.post(new MainActivityActionTask(this, 0));
   }

   public void nativeOpenKeyboard()
   {
      glView.post(new MainActivityActionTask(this, 6));
   }

   public void nativeCloseKeyboard()
   {
      glView.post(new MainActivityActionTask(this, 2));
   }

   public void nativeSetKeyboard(String s)
   {
      glView.post(new KeyboardInputTask(this, s, 0));
   }

   public void nativeLogEvent(String e, HashMap<String, String> params)
   {
      glView.post(new LogEventTask(this, e, params));
   }

   public void nativeSetUserProp(String name, String value)
   {
      glView.post(new KeyboardInputTask(name, value));
   }

   /**
    * requestRender may be called from any thread; it schedules one onDrawFrame.
    */
   public void nativeInvalidate()
   {
      glView.requestRender();
   }

   /**
    * The visibility change runs on the UI thread; onResume applies the same choice again from
    * nativeGetFullscreen.
    */
   public void nativeSetFullscreen(final boolean fullscreen)
   {
      Log.i("MainActivity", "Setting fullscreen " + fullscreen);
      glView.post(new SystemUiVisibilityTask(this, fullscreen));
   }

   public void nativeOpenUrl(final String _url)
   {
      Log.i("MainActivity", "Opening URL '" + _url + "'");

      Intent intent = null;
      if (_url.startsWith("app://")) {
         intent = getPackageManager().getLaunchIntentForPackage(_url.substring(6));
      } else {
         String url = _url;
         Uri uri = Uri.parse(url);
         intent = new Intent(Intent.ACTION_VIEW, uri);
         // Store web links are bound to the store app's package, so that app opens them rather
         // than a browser.
         if (url.startsWith("https://play.google.com")) {
            intent.setPackage("com.android.vending");
         }
      }
      if (intent == null) {
         Log.e("MainActivity", "No activity found for URL '" + _url + "'");
         return;
      }
      // NEW_TASK lets the target start in its own task.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try {
         StartActivity.startActivity(this, intent);
      } catch (ActivityNotFoundException e) {
         Log.e("MainActivity", "No activity found for URL '" + _url + "'");
      }
   }

   /**
    * Returns 1 when the package is installed and info came back, 0 when it is not found or no info
    * came back, and -1 on any other error while reading it.
    */
   public int nativeCheckApp(final String packageName)
   {
      int returnValue = 0;
      Log.i("MainActivity", "Checking app " + packageName);

      PackageManager pm = getPackageManager();
      PackageInfo info = null;
      try
      {
         // without flags
         info = pm.getPackageInfo(packageName, 0);
         Utils.filterPackageInfo(info);
      }
      catch (NameNotFoundException nnfe)
      {
         Log.i("MainActivity", "App " + packageName + " not found");
         return 0;
      }
      catch (Throwable t)
      {
         Log.w("MainActivity", "Error while getting package informations for " + packageName);
         return -1;
      }
      if (info != null)
      {
         returnValue = 1;
         Log.i("MainActivity", "App " + packageName + " found");
      }
      else
      {
         Log.w("MainActivity", "App " + packageName + " found but no package information returned");
      }

      return returnValue;
   }

   public void nativeSendMail(String recipient, String title, String message)
   {
      final Intent intent = new Intent(Intent.ACTION_SENDTO);
      intent.setData(Uri.parse("mailto:")); // only email apps should handle this
      intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
      intent.putExtra(Intent.EXTRA_SUBJECT, title);
      intent.putExtra(Intent.EXTRA_TEXT, message);

      // check if we have an email app
      try
      {
         StartActivity.startActivity(this, intent);
      }
      catch (ActivityNotFoundException e)
      {
         Log.e("MainActivity", "No activity found to send mail");
      }
   }
   
   /**
    * Returns true at once when a fragment is already held. Otherwise ads apply only when the
    * package name does not end in ".full" and the native side wants ads; a fragment already tagged
    * "ads", such as one the fragment manager restored after recreation, is reused, and only when
    * none exists is a new one made with GDPR and targeting flags from the native side.
    */
   public final boolean ensureAdsFragment()
   {
      if (adsFragment != null) return true;
      if (!getApplicationContext().getPackageName().endsWith(".full") && nativeWithAds())
      {
         FragmentManager fm = getSupportFragmentManager();
         adsFragment = (AppFragment)fm.findFragmentByTag("ads");
         
         if (adsFragment == null)
         {
            adsFragment = new AppFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("gdpr", nativeWithGDPR());
            bundle.putBoolean("targeting", nativeWithTargeting());
            adsFragment.setArguments(bundle);

            // add the fragment under the "ads" tag and commit the transaction
            fm.beginTransaction().add(adsFragment, "ads").commit();
         }
      }
      return adsFragment != null;
   }

   /**
    * Preloading and loading networks may create the fragment; the layout, show, hide and check
    * calls below only act on one that already exists.
    */
   public void nativePreloadAd(int lid, int pid)
   {
      if (!ensureAdsFragment()) return;
      glView.post(new ActivityEventTask(this, lid, pid, 0));
   }
   
   public void nativeLoadNetworks(int lid)
   {
      if (!ensureAdsFragment()) return;
      glView.post(new ActivityDispatchTask(this, lid, 0));
   }
   
   public void nativeLayoutAd(final int lid, final float px, final float py, float pw, float ph, int crop)
   {
      if (adsFragment == null) return;
      glView.post(new ActivityNullCheckTask(this, lid, px, py, pw, ph, crop));
   }
   
   public void nativeShowAd(int lid, int pid)
   {
      if (adsFragment == null) return;
      glView.post(new ActivityEventTask(this, lid, pid, 4));
   }
   
   public void nativeHideAd(int lid, int pid)
   {
      if (adsFragment == null) return;
      glView.post(new ActivityEventTask(this, lid, pid, 3));
   }
   
   public void nativeReqAdCheck(int lid, int pid)
   {
      if (adsFragment == null) return;
      glView.post(new ActivityEventTask(this, lid, pid, 2));
   }

   /**
    * Runs an ActivityEventTask on the UI thread after delay milliseconds and returns that Runnable
    * as the handle nativeUnschedule takes to cancel it.
    */
   public Object nativeSchedule(int delay, int lid, int tid)
   {
      ActivityEventTask r = new ActivityEventTask(this, lid, tid, 1);
      glView.postDelayed(r, delay);
      return r;
   }
   
   /**
    * The alarm argument is not read; cancelling goes by the Runnable handle alone and always
    * reports 1, even when the task already ran.
    */
   public int nativeUnschedule(int alarm, Object data)
   {
      glView.removeCallbacks((Runnable)data);
      return 1;
   }

   /**
    * Ad callbacks are moved onto the render thread so the native handler runs there.
    */
   public void onAdEvent(final int lid, final int pid, final int topic)
   {
      glView.queueEvent(new Runnable() { public void run() { nativeOnAdEvent(lid, pid, topic); } });
   }
   
   /**
    * Back is handed to the game on the render thread instead of closing the activity here;
    * backPressed is how the platform behaviour is reached.
    */
   @Override
   public void onBackPressed()
   {
      glView.queueEvent(new MainActivityActionTask(this, 5));
   }

   /**
    * Options come from the "options" preferences, loaded on first use; -1 means the option is
    * absent.
    */
   public int importOption(String name)
   {
      Log.i("MainActivity", "Import option " + name);
      if (optionPrefs == null) loadOptionPrefs();
      return optionPrefs.getInt(name, -1);
   }

   /**
    * Reports a stored boolean as 1 or 0 and an absent option as -1, so callers can tell false from
    * unset.
    */
   public int importBooleanOption(String name)
   {
      Log.i("MainActivity", "Import option " + name);
      if (optionPrefs == null) loadOptionPrefs();
      if (optionPrefs.contains(name))
      {
         boolean val = optionPrefs.getBoolean(name, false);
         if (val) return 1;
         return 0;
      }
      return -1;
   }

   /**
    * Gives null when the option is absent.
    */
   public String importStringOption(String name)
   {
      Log.i("MainActivity", "Import string option " + name);
      if (optionPrefs == null) loadOptionPrefs();
      return optionPrefs.getString(name, null);
   }

   /**
    * Runs on every layout pass: a bottom of 1920 that drops to 1100 when the keyboard opens queues
    * one KeyboardInputTask, and later passes with the same frame queue nothing.
    */
   public void onGlobalLayout()
   {
      final View decorView = getWindow().getDecorView();
      Rect r = new Rect();
      //r.bottom is the position above soft keypad or device button.
      //if keypad is shown, the r.bottom is smaller than that before.
      decorView.getWindowVisibleDisplayFrame(r);
      Log.i("MainActivity", "Global layout change " + r.bottom + " " + r.top);

      if (r.bottom != visibleFrame.bottom || r.top != visibleFrame.top)
      {
         visibleFrame.bottom = r.bottom;
         visibleFrame.top = r.top;
         glView.queueEvent(new KeyboardInputTask(this, r, 2));
      }
   }

   public void beforeTextChanged(CharSequence s, int start, int count, int after)
   {
   }

   /**
    * Turns single-character edits into key codes: typing one character gives before 0, count 1,
    * delta 1 and sends the character at start, while deleting one gives before 1, count 0, delta
    * -1 and sends 8. Edits that change the length by any other amount, such as a paste, send
    * nothing.
    */
   public void onTextChanged(CharSequence s, int start, int before, int count)
   {
      if (ignoreText) return;
      int delta = count - before;
      if (delta == -1)
      {
         // Backspace
         sendKeyCode(8);
      }
      else if (delta == 1)
      {
         // Send character
         sendKeyCode(s.charAt(start + before));
      }
   }

   public void afterTextChanged(Editable s)
   {
   }

   /**
    * Every editor action, whatever its id, sends key code 27 and is reported as handled.
    */
   @Override
   public boolean onEditorAction(TextView v, int i, KeyEvent ke)
   {
      sendKeyCode(27);
      return true;
   }

   /**
    * The menu key is consumed and queued to the render thread; all other keys get the default
    * handling.
    */
   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event)
   {
      if (keyCode == KeyEvent.KEYCODE_MENU)
      {
         glView.queueEvent(new MainActivityActionTask(this, 4));
         return true;
      }
      return super.onKeyUp(keyCode, event);
   }

   /**
    * Request 42 queues an action unless the user cancelled, and request 43 starts Bluetooth
    * discovery only on an OK result; other codes are ignored.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      switch (requestCode)
      {
         case 42:
         {
            if (resultCode != Activity.RESULT_CANCELED)
            {
               glView.queueEvent(new MainActivityActionTask(this, 3));
            }
         }
         break;

         case 43:
         {
            if (resultCode == Activity.RESULT_OK)
            {
               BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
               bt.startDiscovery();
            }
         }
         break;
      }
   }

   /**
    * Scan-mode changes that leave the device not both connectable and discoverable notify the game
    * on the render thread, and each found device is queued there too.
    */
   public final BroadcastReceiver bluetoothReceiver = new BluetoothReceiver() {
      @Override
      public final void onReceive(Context context, final Intent intent)
      {
         final String action = intent.getAction();
         if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action))
         {
            int mode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.ERROR);
            if (mode != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)
            {
               glView.queueEvent(new MainActivityActionTask(this, 8));
            }
         }
         else if (BluetoothDevice.ACTION_FOUND.equals(action))
         {
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            glView.queueEvent(new KeyboardInputTask(this, device, 3));
         }
      }
   };

   /**
    * Gives anonymous receivers the enclosing activity through the field activity.
    */
   public abstract class BluetoothReceiver extends BroadcastReceiver
   {
      public final MainActivity activity = MainActivity.this;
   }

   /**
    * Layout surface that turns touches into motion events for the game on its render thread,
    * following only the first pointer.
    */
   public static class SpecificGLSurfaceView extends GLSurfaceView
   {
      public MainActivity activity;
      public SpecificGLSurfaceView(Context context, AttributeSet attrs)
      {
         super(context, attrs);
      }

      /**
       * touchDown is set by a down and cleared by an up or cancel, and moves arriving while it is
       * false are dropped; lastX and lastY hold the last forwarded position.
       */
      public boolean touchDown = false;
      public int lastX, lastY;

      @Override
      @SuppressLint("ClickableViewAccessibility")
      public final boolean onTouchEvent(MotionEvent event) {
         // MotionEvent reports movements for multiple pointers, in this case only keep first pointer
         int action = event.getActionMasked();
         if (action == MotionEvent.ACTION_MOVE) {
            if (!touchDown) return true;
         } else {
            // Down and up events for any pointer other than id 0 are ignored, so a second finger
            // neither starts nor ends a touch.
            if (event.getPointerId(event.getActionIndex()) != 0) return  true;
         }
         final int x = (int) event.getX();
         final int y = (int) event.getY();
         // Moves that land on the same whole pixel as the last forwarded point are dropped, so
         // 10.2,5.7 followed by 10.8,5.1, both 10,5, is forwarded once.
         if (action == MotionEvent.ACTION_MOVE && x == lastX && y == lastY)
            return true;
         lastX = x;
         lastY = y;

         // Mode 0 is down, 1 is up or cancel, 2 is move; any other action is swallowed without
         // reaching the game.
         int mode = -1;
         switch (action)
         {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
            {
               mode = 0;
               break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
               mode = 1;
               break;
            }
            case MotionEvent.ACTION_MOVE:
            {
               mode = 2;
               break;
            }
         }
         if (mode == -1)
            return true;
         if (mode == 0)
         {
            touchDown = true;
         }
         else if (mode == 1)
         {
            touchDown = false;
         }
         // mode is copied into a final so the queued Runnable can capture it.
         final int fmode = mode;
         queueEvent(new Runnable() { public void run() {
            MainActivity.motion(activity, fmode, x, y); } });
         return true;
      }

      public void setActivity(MainActivity a)
      {
         activity = a;
      }
   }

   /**
    * Key codes reach the game on the render thread through ActivityDispatchTask.
    */
   public final void sendKeyCode(int kc) {
      glView.queueEvent(new ActivityDispatchTask(this, kc, 1));
   }
   
   /**
    * Private "options" preferences; the import methods call this on first use.
    */
   public final void loadOptionPrefs()
   {
      optionPrefs = getSharedPreferences("options", MODE_PRIVATE);
   }

   /**
    * Option changes reported by the game are logged and handed to OptionChangedTask on the UI
    * thread.
    */
   public void nativeOnOptionChanged(String name, int oValue, int nValue)
   {
      Log.i("MainActivity", "Option '" + name + "' changed from " + oValue
            + " to " + nValue);
      glView.post(new OptionChangedTask(this, name, oValue, nValue));
   }

   /**
    * Opens the named stats preferences and keeps them for importStat, which must come after this
    * call; returns false when the file has no entries.
    */
   public boolean startImportStat(String name)
   {
      Log.i("MainActivity", "Start import stat file: " + name);
      statPrefs = getSharedPreferences(name, MODE_PRIVATE);
      Map<String, ?> statMap = statPrefs.getAll();
      return statMap.size() > 0;
   }

   public long importStat(String name)
   {
      Log.i("MainActivity", "Import stat " + name);
      // Missing stats read as 0.
      return statPrefs.getLong(name, 0);
   }

   public void updateSkuList(ListView listView, ArrayList skus)
   {
      // ArrayAdapter shows each item by its toString, and setting a new adapter refreshes the
      // whole list.
      listView.setAdapter(new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, skus));
   }

   /**
    * Called on a background thread by the billing test panel; the list is refreshed on the UI
    * thread.
    */
   public void retriveSkuDetails(String packageName, ListView listView)
   {
      runOnUiThread(new SkuListRefreshRunnable(this, listView, BillingHelper.getSkuDetails(packageName)));
   }

   public void retrievePurchases(String packageName, ListView listView)
   {
      // As in retriveSkuDetails, the fetch runs on the caller's thread and only the list update
      // goes to the UI thread.
      runOnUiThread(new SkuListRefreshRunnableB(this, listView, BillingHelper.getPurchases(packageName)));
   }

   public void consumePurchase(String packageName, String title, String productId, ListView listView)
   {
      Log.i("MainActivity", "Consume purchase " + title);
      // Purchases are fetched again only after the consume call returns; ConsumeClickListener
      // calls this from a background thread.
      BillingHelper.consume(packageName, productId);
      runOnUiThread(new SkuListRefreshRunnableC(this, listView, BillingHelper.getPurchases(packageName)));
   }

   public void manageSubs()
   {
      // Goes through nativeOpenUrl, so the page is bound to the store app like other store links.
      nativeOpenUrl("https://play.google.com/store/account/subscriptions");
   }

   /**
    * Loads the native library when the class is first used, before any native method can run, then
    * passes the device manufacturer and model.
    */
   static
   {
      System.loadLibrary("native");
      staticNativeInit(android.os.Build.MANUFACTURER, android.os.Build.MODEL);
   }

   /**
    * Maps the clicked view's id to one of seven orientations and requests it on the held activity.
    */
   private static class OrientationClickListener implements View.OnClickListener
   {

      private Activity activity;

      public OrientationClickListener(Activity activity)
      {
         this.activity = activity;
      }

      @Override
      public void onClick(View v)
      {
         // Unmatched ids keep landscape.
         int value = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

         switch (v.getId())
         {
            case com.buongiorno.newton.R.style.Base_V21_Theme_AppCompat:
               value = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
               break;
            case com.buongiorno.newton.R.style.Base_V21_Theme_AppCompat_Dialog:
               value = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
               break;
            case com.buongiorno.newton.R.style.Base_V21_Theme_AppCompat_Light:
               value = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
               break;
            case com.buongiorno.newton.R.style.Base_V21_Theme_AppCompat_Light_Dialog:
               value = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
               break;
            case com.buongiorno.newton.R.style.Base_V21_ThemeOverlay_AppCompat_Dialog:
               value = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
               break;
            case com.buongiorno.newton.R.style.Base_V22_Theme_AppCompat:
               value = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
               break;
            case com.buongiorno.newton.R.style.Base_V22_Theme_AppCompat_Light:
               value = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
               break;
            default:
               break;
         }

         activity.setRequestedOrientation(value);
      }
   }

   private void superOnBackPressed()
   {
      super.onBackPressed();
   }

}
