package com.icbc.net;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.icbc.service.AppConstants;
import com.icbc.service.ICBCApplication;
import com.icbc.service.MenuCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;

/**
 * Static helpers bound to the application instance taken when the class loads. Every method that
 * needs a context assumes that instance already exists.
 */
public final class AppUtil
{

    /**
     * Rounds half up for positive values: density 1.5 and 11 dp give 16.5 + 0.5 = 17.
     */
    public static final int dpToPx(float f)
    {
        return (int)((getScreenDensity() * f) + 0.5F);
    }

    public static final String getDeviceId2()
    {
        String s = "";
        String deviceId = ((TelephonyManager)app.getSystemService("phone")).getDeviceId();
        if(deviceId != null)
        {
            s = deviceId;
        }
        // The UUID fallback is new on every call, so the result is stable only when the device id
        // is non-empty.
        if(s.equalsIgnoreCase(""))
        {
            s = UUID.randomUUID().toString();
        }
        return s;
    }

    public static String readFile(String s)
    {
        try
        {
            FileInputStream fileinputstream = app.openFileInput(s);
            try
            {
                byte abyte0[] = new byte[fileinputstream.available()];
                fileinputstream.read(abyte0);
                String s1 = EncodingUtils.getString(abyte0, "UTF-8");
                return s1;
            }
            finally
            {
                fileinputstream.close();
            }
        }
        catch(Exception exception)
        {
            // Rethrows the failure unchanged without declaring it
            throw AppUtil.<RuntimeException>sneakyThrow(exception);
        }
    }

    /**
     * Writes device info lines and then stack traces to a timestamped file under /sdcard/crash/.
     * Returns the file name, or null if writing failed.
     */
    public static String saveCrashLog(Throwable throwable)
    {
        Map map;
        StringBuffer stringbuffer;
        Iterator iterator;
        for(map = getDeviceInfo(),
            stringbuffer = new StringBuffer(),
            iterator = map.entrySet().iterator(); iterator.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            String s1 = (String)entry.getKey();
            String s2 = (String)entry.getValue();
            stringbuffer.append((new StringBuilder(String.valueOf(s1))).append("=").append(s2).append("\n").toString());
        }

        Object obj;
        PrintWriter printwriter;
        // Each throwable in the cause chain is printed in turn, after the one that wrapped it.
        for(obj = new StringWriter(),
            printwriter = new PrintWriter(((java.io.Writer) (obj)));
            throwable != null;
            throwable = throwable.getCause())
        {
            throwable.printStackTrace(printwriter);
        }

        printwriter.close();
        obj = ((StringWriter) (obj)).toString();
        stringbuffer.append(((String) (obj)));
        String s;
        try
        {
            DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            long l = System.currentTimeMillis();
            // The millisecond suffix keeps names distinct for crashes within the same second.
            s = (new StringBuilder("crash-")).append(dateformat.format(new Date())).append("-").append(l).append(".log").toString();
            // Without mounted external storage nothing is written, yet the name is still returned.
            if(Environment.getExternalStorageState().equals("mounted"))
            {
                File file = new File("/sdcard/crash/");
                if(!file.exists())
                {
                    file.mkdirs();
                }
                FileOutputStream fileoutputstream = new FileOutputStream((new StringBuilder("/sdcard/crash/")).append(s).toString());
                try
                {
                    fileoutputstream.write(stringbuffer.toString().getBytes());
                }
                finally
                {
                    fileoutputstream.close();
                }
            }
        }
        catch(Exception exception)
        {
            s = null;
        }
        return s;
    }

    public static void writeFile(String s, String s1)
        throws IOException
    {
        FileOutputStream fileoutputstream = app.openFileOutput(s, 0);
        try
        {
            fileoutputstream.write(s1.getBytes());
        }
        finally
        {
            fileoutputstream.close();
        }
    }

    public static final int getScreenWidth()
    {
        return app.getResources().getDisplayMetrics().widthPixels;
    }

    public static int pxToDp(float f)
    {
        return (int)((f / getScreenDensity()) + 0.5F);
    }

    /**
     * Builds navigation steps, each a map with "type" and "param", for the item with the given id.
     * The requested item is pushed first and the step nearest the main menu last. Submenu lists
     * are searched before the main menu.
     */
    public static Stack buildMenuStack(String s)
    {
        Stack stack = new Stack();
        HashMap hashmap = findMenuById(s);
        if(hashmap != null)
        {
            String parentId;
            // Walks up the submenu chain until a main menu entry is reached
            do
            {
                String s1 = (String)hashmap.get("id");
                parentId = (String)hashmap.get("parentmenuid");
                String s2 = (String)hashmap.get("type");
                String s3 = (String)hashmap.get("param");
                if(s2.equals("webview"))
                {
                    HashMap hashmap2 = new HashMap();
                    hashmap2.put("type", "webview");
                    hashmap2.put("param", s3);
                    stack.add(hashmap2);
                    HashMap hashmap4 = new HashMap();
                    hashmap4.put("type", "submenu");
                    // Ids must contain '_'. The part before it is pushed as the submenu holding
                    // this item, so "abc_2" gives "abc".
                    hashmap4.put("param", s1.substring(0, s1.indexOf('_')));
                    stack.add(hashmap4);
                }
                if(s2.equals("submenu"))
                {
                    HashMap hashmap3;
                    // Skips a duplicate step when the item below already pushed the submenu this
                    // entry opens.
                    if(stack.empty() || !((String)((HashMap)stack.peek()).get("param")).equals(s3))
                    {
                        HashMap hashmap5 = new HashMap();
                        hashmap5.put("type", "submenu");
                        hashmap5.put("param", s3);
                        stack.add(hashmap5);
                    }
                    hashmap3 = new HashMap();
                    hashmap3.put("type", "submenu");
                    hashmap3.put("param", s1.substring(0, s1.indexOf('_')));
                    stack.add(hashmap3);
                }
                // parseMenuTree gives the "mainmenu_" prefix only to entries that no submenu-type
                // entry opens.
                hashmap = findMenuById(parentId);
            } while(!parentId.startsWith("mainmenu_"));
        } else
        {
            // An id not found in any submenu list is taken from the main menu and gives a single
            // step.
            HashMap hashmap1 = findMenuItemInList(s);
            String s4 = (String)hashmap1.get("type");
            String s5 = (String)hashmap1.get("param");
            if(s4.equals("webview"))
            {
                HashMap hashmap6 = new HashMap();
                hashmap6.put("type", "webview");
                hashmap6.put("param", s5);
                stack.add(hashmap6);
            }
            if(s4.equals("submenu"))
            {
                HashMap hashmap7 = new HashMap();
                hashmap7.put("type", "submenu");
                hashmap7.put("param", s5);
                stack.add(hashmap7);
            }
        }
        return stack;
    }

    public static void putPreference(String s, String s1)
    {
        SharedPreferences sharedpreferences;
        android.content.SharedPreferences.Editor editor;
        try
        {
            // Mode 0 keeps the file private to the app. commit writes synchronously, and any
            // failure is dropped.
            sharedpreferences = app.getSharedPreferences("icbcmobilebankdata", 0);
            editor = sharedpreferences.edit();
            editor.putString(s, s1);
            editor.commit();
        }
        catch(Exception exception) { }
    }

    public static final int getScreenHeight()
    {
        return app.getResources().getDisplayMetrics().heightPixels;
    }

    public static Stack buildNativeStack(String s)
    {
        Stack stack;
        HashMap hashmap;
        stack = new Stack();
        hashmap = new HashMap();
        hashmap.put("type", "native");
        hashmap.put("param", s);
        stack.add(hashmap);
        return stack;
    }

    public static final float getScreenDensity()
    {
        return app.getResources().getDisplayMetrics().density;
    }

    /**
     * Only 11-character input is masked: "12345678901" becomes "123****8901". Any other length
     * gives "".
     */
    public static String maskPhoneNumber(String s)
    {
        String s1;
        if(s.length() == 11)
        {
            s1 = (new StringBuilder(String.valueOf(s.substring(0, 3)))).append("****").append(s.substring(7)).toString();
        } else
        {
            s1 = "";
        }
        return s1;
    }

    public static final float getDensityDpi()
    {
        return app.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getPreference(String s)
    {
        String s1;
        try
        {
            // A missing key and a failed read both yield "", which cannot be told apart from a
            // stored empty value.
            s1 = app.getSharedPreferences("icbcmobilebankdata", 0).getString(s, "");
        }
        catch(Exception exception)
        {
            s1 = "";
        }
        return s1;
    }

    public static Boolean hasGoogleMaps()
    {
        try
        {
            // Probes for the maps library by loading one of its classes; no instance is created.
            Class.forName("com.google.android.maps.MapActivity");
        }
        catch(Exception exception)
        {
            return Boolean.valueOf(false);
        }
        return Boolean.valueOf(true);
    }

    /**
     * Returns the lowercase hex SHA-1 of the trimmed UTF-8 text, always 40 characters, or "" if
     * hashing fails.
     */
    public static String sha1(String s)
    {
        String s1;
        s = s.trim();
        StringBuffer stringbuffer = new StringBuffer();
        s1 = "";
        try
        {
            MessageDigest messagedigest = MessageDigest.getInstance("SHA-1");
            messagedigest.update(s.getBytes("UTF-8"));
            byte abyte0[] = messagedigest.digest();
            for(int i = 0; i < abyte0.length; i++)
            {
                // Masking with 0xff drops sign extension, and a lone digit is zero-padded, so byte
                // 0x0A becomes "0a".
                String s2 = Integer.toHexString(abyte0[i] & 0xff);
                if(s2.length() == 1)
                {
                    stringbuffer.append("0");
                    stringbuffer.append(s2);
                } else
                {
                    stringbuffer.append(s2);
                }
            }

            return stringbuffer.toString();
        }
        catch(Exception ex)
        {
            return s1;
        }
    }

    public static int getVersionCode()
    {
        int i;
        try
        {
            i = AppConstants.appVersionCode;
        }
        catch(Exception exception)
        {
            Log.e("", exception.getMessage());
            // -1 marks a failure to read the version code.
            return -1;
        }
        return i;
    }

    /**
     * Returns the first entry with the id across all submenu lists, or null.
     */
    private static HashMap findMenuById(String s)
    {
        HashMap hashmap;
        HashMap submenus = MenuCache.getSubMenu();
        for(Iterator iterator = submenus.keySet().iterator(); iterator.hasNext();)
        {
            for(Iterator iterator1 = ((ArrayList)submenus.get((String)iterator.next())).iterator(); iterator1.hasNext();)
            {
                hashmap = (HashMap)iterator1.next();
                if(((String)hashmap.get("id")).equals(s))
                {
                    return hashmap;
                }
            }

        }

        return null;
    }

    public static String getVersionName()
    {
        String s;
        try
        {
            s = AppConstants.appVersionName;
        }
        catch(Exception exception)
        {
            Log.e("", exception.getMessage());
            return "";
        }
        return s;
    }

    /**
     * Returns the first main menu entry with the id, or null.
     */
    private static HashMap findMenuItemInList(String s)
    {
        Iterator iterator = MenuCache.getMainMenu().iterator();
        while(iterator.hasNext())
        {
            HashMap hashmap = (HashMap)iterator.next();
            if(((String)hashmap.get("id")).equals(s))
            {
                return hashmap;
            }
        }
        return null;
    }

    /**
     * Index 0 holds the lowercase type name and index 1 the lowercase extra info. Types 1 and 0
     * are the wifi and mobile constants; any other type, or no active network, leaves both
     * entries null.
     */
    public static String[] getNetworkDetails()
    {
        String as[] = new String[2];
        ConnectivityManager connectivitymanager = (ConnectivityManager)app.getSystemService("connectivity");
        NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
        if(networkinfo == null)
        {
            return as;
        }
        if(networkinfo.getType() == 1)
        {
            NetworkInfo networkinfo1 = connectivitymanager.getNetworkInfo(1);
            as[0] = networkinfo1.getTypeName() != null ? networkinfo1.getTypeName().toLowerCase() : "";
            as[1] = networkinfo1.getExtraInfo() != null ? networkinfo1.getExtraInfo().toLowerCase() : "";
        } else
        if(networkinfo.getType() == 0)
        {
            NetworkInfo networkinfo2 = connectivitymanager.getNetworkInfo(0);
            as[0] = networkinfo2.getTypeName() != null ? networkinfo2.getTypeName().toLowerCase() : "";
            as[1] = networkinfo2.getExtraInfo() != null ? networkinfo2.getExtraInfo().toLowerCase() : "";
        }
        return as;
    }

    public static String getSignatureHash()
    {
        PackageManager packagemanager = app.getPackageManager();
        String s = "";
        try
        {
            // Flag 64 requests signatures, and only the first one is hashed. On failure the result
            // stays "".
            byte abyte0[] = packagemanager.getPackageInfo(app.getPackageName(), 64).signatures[0].toByteArray();
            s = RequestParamUtil.digestHex(abyte0);
        }
        catch(Exception exception) { }
        return s.toUpperCase();
    }

    private static Map getDeviceInfo()
    {
        HashMap hashmap = new HashMap();
        try
        {
            String s = getVersionName();
            String s1 = String.valueOf(getVersionCode());
            hashmap.put("versionName", s);
            hashmap.put("versionCode", s1);
        }
        catch(Exception ex) { }
        // Every declared Build field is copied by name. Fields that cannot be read or that hold
        // null are skipped by the catch.
        Field afield[] = Build.class.getDeclaredFields();
        for(int i = 0; i < afield.length; i++)
        {
            Field field = afield[i];
            try
            {
                field.setAccessible(true);
                hashmap.put(field.getName(), field.get(null).toString());
            }
            catch(Exception ex) { }
        }

        return hashmap;
    }

    /**
     * The cast to T is unchecked and erased, so a checked exception leaves without being declared.
     * The return type lets callers write throw at the call site.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable)
        throws T
    {
        throw (T)throwable;
    }

    /**
     * Taken once, when the class loads.
     */
    private static ICBCApplication app = ICBCApplication.getInstance();

}
