/*
 * Stores one access token encrypted in a local SQLite database, and reads the SDK's settings from
 * the app manifest's meta-data. getKey builds a per-install key by hashing the Android id together
 * with the client id that getMetadataApplicationId reads. saveAccessToken encrypts the token with
 * that key, Base64-encodes it and writes it as the only row of table auth in gmt.db, and
 * recoverAccessToken reverses those steps. Because the key is rebuilt from both inputs each time,
 * a changed client id or Android id makes a saved token come back as null.
 * closeAndClearTokenInformation empties the table and the WebView cookies.
 */
package com.galridex.noco;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utility {
  /**
   * Derives a 32-byte AES key. The seed "androidId:clientId" is hashed once with SHA-256, then the
   * digest is hashed 1023 more times, for 1024 rounds in all. String.format writes a null client
   * id as the text "null", so a key is still produced. The result is null only if SHA-256 or UTF-8
   * is unavailable.
   */
  static final byte[] getKey(Context context) {
    String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    String clientId = getMetadataApplicationId(context);
    
    String seed = String.format("%s:%s", deviceId, clientId);
    
    byte[] sha256hash = null;
    try {
      MessageDigest sha = MessageDigest.getInstance("SHA-256");
      byte[] da_seed = seed.getBytes("utf-8");
      sha.update(da_seed, 0, da_seed.length);
      sha256hash = sha.digest();
      
      // digest() resets the MessageDigest, so each round hashes only the previous 32-byte result.
      for(int i=0; i<1023; i++) {
        sha.update(sha256hash, 0, sha256hash.length);
        sha256hash = sha.digest();
      }
    } catch(NoSuchAlgorithmException e) {
    } catch(UnsupportedEncodingException e) {
    }
    
    return sha256hash;
  }
  
  /**
   * Builds a UUID from the device id, the SIM serial number and the Android id.
   * 
   * @param context
   * @return UUID based on the device information
   */
  public final static String getUniqueId(Context context) {
    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    
    String tmDevice, tmSerial, androidId;
    
    tmDevice = tm.getDeviceId();
    
    // A missing device id or SIM serial becomes "", whose hashCode is 0, so the UUID is still
    // built from the other values.
    if(tmDevice == null) {
      tmDevice = "";
    }
    
    tmSerial = tm.getSimSerialNumber();
    
    if(tmSerial == null) {
      tmSerial = "";
    }
    
    androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    
    // The high 64 bits are the Android id's hash. In the low 64 bits, the device id's hash is
    // shifted into the upper half and the serial's hash is ORed in. If both telephony values are
    // "", the low half is 0. Only hashCodes are combined, so different inputs can yield the same
    // UUID.
    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32 | tmSerial.hashCode()));
    String deviceId = deviceUuid.toString();
    
    return deviceId;
  }

  /**
   * Reverses encrypt: AES/CBC with PKCS7 padding and the same fixed 16-byte IV, so it only
   * recovers data that encrypt produced with the same key. A different key or altered input
   * usually fails the padding check and throws.
   */
  public static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
    SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
    IvParameterSpec iv = new IvParameterSpec(new byte[16]);
    cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
    byte[] decrypted = cipher.doFinal(encrypted);
    return decrypted;
  }

  /**
   * The key must be 16, 24 or 32 bytes, and getKey supplies 32. Padding rounds the output up to
   * the next 16-byte multiple and adds a full block when the input is already aligned: 20 bytes
   * become 32, and 32 bytes become 48. Returns null if the IV is rejected.
   */
  public static byte[] encrypt(byte[] raw, byte[] clear) throws NoSuchAlgorithmException, NoSuchPaddingException,
      InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
    
    SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
    byte[] encrypted = null;
    try {
      IvParameterSpec iv = new IvParameterSpec(new byte[16]);
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
      encrypted = cipher.doFinal(clear);
    } catch(InvalidAlgorithmParameterException e) {
    }
    return encrypted;
  }
  
  /**
   * Names of the manifest meta-data entries read by the three getMetadata methods below.
   */
  public static final String GMT_SDK_CLIENT_ID = "com.gmtsoft.sdk.ClientId";
  public static final String GMT_SDK_REDIRECT_URI = "com.gmtsoft.sdk.RedirectUri";
  public static final String GMT_SDK_SERVER_TYPE = "com.gmtsoft.sdk.ServerType";

  /**
   * Returns null when the package lookup fails, the app has no meta-data bundle or the key is
   * absent. getKey mixes this value into the token key, so changing it orphans any saved token.
   */
  public static final String getMetadataApplicationId(Context context) {
    
    try {
      ApplicationInfo ap = context.getPackageManager().getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA);
      Log.d("gmt.clientId", "application info is null? " + (ap==null));
      if(ap!=null) {
        Log.d("gmt.clientId", "meta data is null? " + (ap.metaData==null));
      }
      
      if(ap != null && ap.metaData != null) {
        Log.d("gmt.clientId", "returning client id from meta data " + ap.metaData.getString(GMT_SDK_CLIENT_ID));
        
        return ap.metaData.getString(GMT_SDK_CLIENT_ID);
      }
    } catch(PackageManager.NameNotFoundException e) {
      Log.w("gmt.clientId", "NameNotFoundException. Please read the stack trace");
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * Same lookup as getMetadataApplicationId, for the redirect URI, without the logging.
   */
  public static final String getMetadataRedirectUri(Context context) {
    
    try {
      ApplicationInfo ap = context.getPackageManager().getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA);
      if(ap.metaData != null) {
        return ap.metaData.getString(GMT_SDK_REDIRECT_URI);
      }
    } catch(PackageManager.NameNotFoundException e) {
    }
    return null;
  }
  
  /**
   * Same lookup for the server type. Bundle.getString returns null if the entry holds a non-string
   * value.
   */
  public static final String getMetadataServerType(Context context) {
    
    try {
      ApplicationInfo ap = context.getPackageManager().getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA);
      if(ap.metaData != null) {
        return ap.metaData.getString(GMT_SDK_SERVER_TYPE);
      }
    } catch(PackageManager.NameNotFoundException e) {
    }
    return null;
  }
  
  /**
   * Returns the decrypted token, or null on any failure. The database is opened without the create
   * flag, so a missing file throws and ends in null.
   */
  static final String recoverAccessToken(Context context) {
    File dbFilePath = context.getDatabasePath("gmt.db");
    SQLiteDatabase db = null;
    Cursor cs = null;
    try {
      db = SQLiteDatabase.openDatabase(dbFilePath.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
      cs = db.query("auth", new String[] { "access_token" }, null, null, null, null, null);
      // saveAccessToken keeps exactly one row. Any other count clears the table and returns null.
      if(cs.getCount() != 1) {
        db.delete("auth", null, null);
        return null;
      }
      int colIdx = cs.getColumnIndex("access_token");
      if(colIdx < 0) {
        db.delete("auth", null, null);
        return null;
      }
      cs.moveToFirst();
      String recoveredAuthToken = cs.getString(colIdx);

      // The key is derived again, not stored, so decryption only succeeds if the Android id and
      // client id are unchanged since saving.
      byte[] recoveryKey = Utility.getKey(context);
      byte[] recoveredData;
      try {
        byte[] recoverdAuthTokenBytes = Base64.decode(recoveredAuthToken.getBytes("utf-8"), Base64.DEFAULT);

        recoveredData = Utility.decrypt(recoveryKey, recoverdAuthTokenBytes);
        // The bytes are decoded with the platform default charset, which on Android is UTF-8,
        // matching the UTF-8 encoding in saveAccessToken.
        return new String(recoveredData);
      } catch(UnsupportedEncodingException e) {
        return null;
      } catch(Exception e) {
        return null;
      }
    } catch(Exception e) {
      // Reached for database errors, such as a missing file or a missing auth table.
      return null;
    } finally {
      if(db != null && db.isOpen()) {
        db.close();
      }
      if(cs != null && cs.isClosed() == false) {
        cs.close();
      }
    }
  }
  
  /**
   * Replaces any stored token. The databases directory is created first because
   * openOrCreateDatabase needs the parent directory to exist.
   */
  static final void saveAccessToken(Context context, String accessToken) {
    File dbFilePath = context.getDatabasePath("gmt.db");
    File dbFileDir = new File(dbFilePath.getParent());
    if(dbFileDir.exists() == false) {
      dbFileDir.mkdirs();
    }
    SQLiteDatabase db = null;
    try {
      db = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
      // The table is created on first save, so later recoverAccessToken queries find it.
      db.execSQL("CREATE TABLE IF NOT EXISTS `auth` (`access_token` TEXT)");
      byte[] saveKey = Utility.getKey(context);
      try {
        // The ciphertext is stored as Base64 text because the column is TEXT.
        String savingAuthToken = Base64.encodeToString(encrypt(saveKey, accessToken.getBytes("utf-8")),
                Base64.DEFAULT);
        // The delete comes only after encryption and encoding have succeeded, so a failure there
        // throws before it and leaves the previous row in place. Deleting then inserting keeps the
        // single row that recoverAccessToken requires.
        db.delete("auth", null, null);
        ContentValues values = new ContentValues();
        values.put("access_token", savingAuthToken);
        db.insert("auth", null, values);
      } catch(NoSuchAlgorithmException e) {
          // TODO Noco Error Handling //
      } catch(UnsupportedEncodingException e) {
          // TODO Noco Error Handling //
      } catch(InvalidKeyException e) {
          // TODO Noco Error Handling //
      } catch(NoSuchPaddingException e) {
          // TODO Noco Error Handling //
      } catch(IllegalBlockSizeException e) {
          // TODO Noco Error Handling //
      } catch(BadPaddingException e) {
          // TODO Noco Error Handling //
      } catch(Exception e) {
        e.printStackTrace();
      }
    } finally {
      if(db != null && db.isOpen()) {
        db.close();
      }
    }
  }
  
  /**
   * Signs out locally by deleting the stored token and every WebView cookie. An SQLiteException on
   * open, for example when no database exists yet, is caught so the cookies are still cleared.
   */
  public final static void closeAndClearTokenInformation(Context context) {
      File dbFilePath = context.getDatabasePath("gmt.db");
      SQLiteDatabase db = null;
      try {
          db = SQLiteDatabase.openDatabase(dbFilePath.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);

          if(db == null)
              return;

          db.delete("auth", null, null);
      } catch( SQLiteException e ) {
          // TODO Noco Error Handling //

      } finally {
          if(db != null && db.isOpen())  {
              db.close();
          }
      }

      // Runs after the finally block, whether or not the database step worked.
      CookieManager cookieman = CookieManager.getInstance();
      cookieman.removeAllCookie();
  }
}
