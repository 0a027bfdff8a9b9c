/*
 * Static helpers that all read one application instance: screen metrics and dp/px conversion,
 * device, network and signature identity, private file and preference storage, SHA-1 hashing,
 * crash-log writing and building navigation stacks from cached menu data. Menu stacks are built
 * from the submenu groups and the main menu list held by MenuCache, through findMenuById and
 * findMenuItemInList. Each stack holds step maps with "type" and "param" keys. Crash reports
 * combine getDeviceInfo with the stack traces of a throwable's cause chain. The app field is set
 * once when the class loads, so the application instance must exist before any method here is
 * first called.
 */
package com.icbc.net;

import android.content.Context;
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

public final class AppUtil
{

    /**
     * Multiplies by density and adds 0.5 before truncating, which rounds positive results half up;
     * density 1.5 and f 7 give 10.5 + 0.5 = 11.0, so 11.
     */
    public static final int dpToPx(float f)
    {
        return (int)((getScreenDensity() * f) + 0.5F);
    }

    /**
     * Falls back to a random UUID when the telephony id is null or empty; nothing stores that
     * UUID, so each such call returns a different id.
     */
    public static final String getDeviceId()
    {
        String id = "";
        String deviceId = ((TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        if(deviceId != null)
        {
            id = deviceId;
        }
        if(id.equalsIgnoreCase(""))
        {
            id = UUID.randomUUID().toString();
        }
        return id;
    }

    /**
     * Reads the app-private file into a buffer sized by available() and decodes it as UTF-8. Any
     * failure, including a missing file, reaches the caller as the original checked exception
     * through sneakyThrow, so callers cannot rely on a throws clause to see it.
     */
    public static String readFile(String fileName)
    {
        try
        {
            FileInputStream fileinputstream = app.openFileInput(fileName);
            try
            {
                byte bytes[] = new byte[fileinputstream.available()];
                fileinputstream.read(bytes);
                return EncodingUtils.getString(bytes, "UTF-8");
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
     * Returns the log file name; the name is also returned when external storage is not mounted
     * and nothing was written, and null only when formatting or writing throws.
     */
    public static String saveCrashLog(Throwable throwable)
    {
        StringBuffer stringbuffer = new StringBuffer();
        for(Iterator iterator = getDeviceInfo().entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            // One key=value line per getDeviceInfo entry comes first, ahead of the stack traces.
            stringbuffer.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printwriter = new PrintWriter(writer);
        // Walks the cause chain, printing the trace of the throwable and then of each cause in
        // turn into the same buffer.
        for(; throwable != null; throwable = throwable.getCause())
        {
            throwable.printStackTrace(printwriter);
        }

        printwriter.close();
        stringbuffer.append(writer.toString());
        String fileName;
        try
        {
            DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            long time = System.currentTimeMillis();
            // The seconds-resolution timestamp is followed by the millisecond count, so two
            // crashes within the same second still get different names.
            fileName = "crash-" + dateformat.format(new Date()) + "-" + time + ".log";
            // The report is written only while external storage is mounted; otherwise the method
            // skips the write and still returns the name.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                File file = new File("/sdcard/crash/");
                if(!file.exists())
                {
                    file.mkdirs();
                }
                FileOutputStream fileoutputstream = new FileOutputStream("/sdcard/crash/" + fileName);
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
            fileName = null;
        }
        return fileName;
    }

    /**
     * MODE_PRIVATE replaces any existing file of that name. The bytes use the platform default
     * charset, while readFile decodes them as UTF-8.
     */
    public static void writeFile(String fileName, String content)
        throws IOException
    {
        FileOutputStream fileoutputstream = app.openFileOutput(fileName, Context.MODE_PRIVATE);
        try
        {
            fileoutputstream.write(content.getBytes());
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

    /**
     * Inverse of dpToPx with the same half-up rounding; density 2 and f 15 give 7.5 + 0.5 = 8.
     */
    public static int pxToDp(float f)
    {
        return (int)((f / getScreenDensity()) + 0.5F);
    }

    /**
     * Builds the path to a menu item with the target step at the bottom and the outermost menu on
     * top. For example, take target "B_2" of type webview whose parent "A_1" is a submenu entry
     * with param "B", and whose own parent is "mainmenu_A". The stack from bottom to top is then
     * webview, submenu B, submenu A. The menuId must exist in the submenu cache or in the main
     * menu.
     */
    public static Stack buildMenuStack(String menuId)
    {
        Stack stack = new Stack();
        HashMap item = findMenuById(menuId);
        if(item != null)
        {
            String parentId;
            // Walks up the submenu chain until a main menu entry is reached
            do
            {
                String id = (String)item.get("id");
                parentId = (String)item.get("parentmenuid");
                String type = (String)item.get("type");
                String param = (String)item.get("param");
                // A webview item adds its page, then the menu that holds it.
                if(type.equals("webview"))
                {
                    HashMap webviewStep = new HashMap();
                    webviewStep.put("type", "webview");
                    webviewStep.put("param", param);
                    stack.add(webviewStep);
                    HashMap holderStep = new HashMap();
                    holderStep.put("type", "submenu");
                    // The part of the id before the first '_' names the menu containing the item,
                    // so every id here must contain '_'.
                    holderStep.put("param", id.substring(0, id.indexOf('_')));
                    stack.add(holderStep);
                }
                if(type.equals("submenu"))
                {
                    // When the submenu this item opens is already on top, because it was pushed as
                    // the child's holder, it is not pushed a second time.
                    if(stack.empty() || !((String)((HashMap)stack.peek()).get("param")).equals(param))
                    {
                        HashMap openedStep = new HashMap();
                        openedStep.put("type", "submenu");
                        openedStep.put("param", param);
                        stack.add(openedStep);
                    }
                    HashMap holderStep = new HashMap();
                    holderStep.put("type", "submenu");
                    holderStep.put("param", id.substring(0, id.indexOf('_')));
                    stack.add(holderStep);
                }
                // The loop stops after the first item whose parent id has the "mainmenu_" prefix;
                // parseMenuTree writes that prefix for entries not opened from another submenu.
                item = findMenuById(parentId);
            } while(!parentId.startsWith("mainmenu_"));
        } else
        {
            // This is a main-menu item with no parent chain, so the stack holds a single step;
            // types other than webview or submenu leave it empty.
            HashMap mainItem = findMenuItemInList(menuId);
            String type = (String)mainItem.get("type");
            String param = (String)mainItem.get("param");
            if(type.equals("webview"))
            {
                HashMap step = new HashMap();
                step.put("type", "webview");
                step.put("param", param);
                stack.add(step);
            }
            if(type.equals("submenu"))
            {
                HashMap step = new HashMap();
                step.put("type", "submenu");
                step.put("param", param);
                stack.add(step);
            }
        }
        return stack;
    }

    /**
     * Writes to the named private preference file with a synchronous commit. Failures are
     * swallowed, so the caller gets no signal that the value was not stored.
     */
    public static void putPreference(String key, String value)
    {
        SharedPreferences sharedpreferences;
        android.content.SharedPreferences.Editor editor;
        try
        {
            sharedpreferences = app.getSharedPreferences("icbcmobilebankdata", Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
        catch(Exception exception) { }
    }

    public static final int getScreenHeight()
    {
        return app.getResources().getDisplayMetrics().heightPixels;
    }

    public static Stack buildNativeStack(String className)
    {
        Stack stack = new Stack();
        HashMap step = new HashMap();
        step.put("type", "native");
        step.put("param", className);
        stack.add(step);
        return stack;
    }

    public static final float getScreenDensity()
    {
        return app.getResources().getDisplayMetrics().density;
    }

    /**
     * Keeps the first three and the last four characters of an 11-character string, so
     * "abcdefghijk" becomes "abc****hijk"; any other length gives "".
     */
    public static String maskPhoneNumber(String number)
    {
        if(number.length() == 11)
        {
            return number.substring(0, 3) + "****" + number.substring(7);
        }
        return "";
    }

    public static final float getDensityDpi()
    {
        return app.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * A missing key and a failed read both return "", the same as a stored empty value.
     */
    public static String getPreference(String key)
    {
        try
        {
            return app.getSharedPreferences("icbcmobilebankdata", Context.MODE_PRIVATE).getString(key, "");
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    /**
     * Probes the class path for the maps library's MapActivity; a failed load means false.
     */
    public static Boolean hasGoogleMaps()
    {
        try
        {
            Class.forName("com.google.android.maps.MapActivity");
        }
        catch(Exception exception)
        {
            return false;
        }
        return true;
    }

    /**
     * Trims the text, hashes its UTF-8 bytes with SHA-1 and returns 40 lowercase hex digits; on
     * failure it returns "".
     */
    public static String sha1(String text)
    {
        text = text.trim();
        StringBuffer stringbuffer = new StringBuffer();
        try
        {
            MessageDigest messagedigest = MessageDigest.getInstance("SHA-1");
            messagedigest.update(text.getBytes("UTF-8"));
            byte digest[] = messagedigest.digest();
            for(int i = 0; i < digest.length; i++)
            {
                // The & 0xff stops sign extension, so byte -1 becomes "ff" and not "ffffffff".
                String hex = Integer.toHexString(digest[i] & 0xff);
                if(hex.length() == 1)
                {
                    // Pads single-digit bytes so each byte takes exactly two characters; 0x0a
                    // gives "0a".
                    stringbuffer.append("0");
                    stringbuffer.append(hex);
                } else
                {
                    stringbuffer.append(hex);
                }
            }

            return stringbuffer.toString();
        }
        catch(Exception ex)
        {
            return "";
        }
    }

    /**
     * -1 is the value reported when reading the constant throws.
     */
    public static int getVersionCode()
    {
        int versionCode;
        try
        {
            versionCode = AppConstants.appVersionCode;
        }
        catch(Exception exception)
        {
            Log.e("", exception.getMessage());
            return -1;
        }
        return versionCode;
    }

    /**
     * Linear scan over every submenu group; it returns the first entry with a matching id, or
     * null. Each entry must have a non-null id.
     */
    private static HashMap findMenuById(String id)
    {
        HashMap submenus = MenuCache.getSubMenu();
        for(Iterator menus = submenus.keySet().iterator(); menus.hasNext();)
        {
            for(Iterator items = ((ArrayList)submenus.get(menus.next())).iterator(); items.hasNext();)
            {
                HashMap item = (HashMap)items.next();
                if(((String)item.get("id")).equals(id))
                {
                    return item;
                }
            }

        }

        return null;
    }

    /**
     * "" is the value reported when reading the constant throws.
     */
    public static String getVersionName()
    {
        String versionName;
        try
        {
            versionName = AppConstants.appVersionName;
        }
        catch(Exception exception)
        {
            Log.e("", exception.getMessage());
            return "";
        }
        return versionName;
    }

    /**
     * Same first-match scan over the main menu list, returning null when nothing matches.
     */
    private static HashMap findMenuItemInList(String id)
    {
        Iterator iterator = MenuCache.getMainMenu().iterator();
        while(iterator.hasNext())
        {
            HashMap item = (HashMap)iterator.next();
            if(((String)item.get("id")).equals(id))
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Index 0 holds the lowercase type name and index 1 the lowercase extra info. Only wifi and
     * mobile networks are read; any other type, or no active network, leaves both entries null.
     */
    public static String[] getNetworkDetails()
    {
        String details[] = new String[2];
        ConnectivityManager connectivitymanager = (ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
        if(networkinfo == null)
        {
            return details;
        }
        if(networkinfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            // The type's info is fetched again by type rather than read from the active info; a
            // null name or extra info becomes "".
            NetworkInfo wifi = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            details[0] = wifi.getTypeName() != null ? wifi.getTypeName().toLowerCase() : "";
            details[1] = wifi.getExtraInfo() != null ? wifi.getExtraInfo().toLowerCase() : "";
        } else
        if(networkinfo.getType() == ConnectivityManager.TYPE_MOBILE)
        {
            NetworkInfo mobile = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            details[0] = mobile.getTypeName() != null ? mobile.getTypeName().toLowerCase() : "";
            details[1] = mobile.getExtraInfo() != null ? mobile.getExtraInfo().toLowerCase() : "";
        }
        return details;
    }

    /**
     * Hex digest of the package's signing certificate, upper-cased; on any failure the "" result
     * stays "".
     */
    public static String getSignatureHash()
    {
        PackageManager packagemanager = app.getPackageManager();
        String hash = "";
        try
        {
            // Only the first signature is hashed. On failure the result stays "".
            byte signature[] = packagemanager.getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            hash = RequestParamUtil.digestHex(signature);
        }
        catch(Exception exception) { }
        return hash.toUpperCase();
    }

    /**
     * Collects the version name and code, plus every field declared on Build, read through
     * reflection. field.get(null) reads static fields; fields that throw, including those holding
     * null where toString fails, are skipped.
     */
    private static Map getDeviceInfo()
    {
        HashMap info = new HashMap();
        try
        {
            info.put("versionName", getVersionName());
            info.put("versionCode", String.valueOf(getVersionCode()));
        }
        catch(Exception ex) { }
        Field fields[] = Build.class.getDeclaredFields();
        for(int i = 0; i < fields.length; i++)
        {
            Field field = fields[i];
            try
            {
                field.setAccessible(true);
                info.put(field.getName(), field.get(null).toString());
            }
            catch(Exception ex) { }
        }

        return info;
    }

    /**
     * Inside this method T is erased, so the unchecked cast does nothing and the original
     * throwable is thrown unchanged. The RuntimeException return type lets callers write "throw",
     * though the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable)
        throws T
    {
        throw (T)throwable;
    }

    /**
     * Shared by every method and set once when the class is initialized.
     */
    private static ICBCApplication app = ICBCApplication.getInstance();

}
