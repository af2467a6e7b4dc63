/*
 * Restores an account from the private "ACCOUNT" shared preferences. createFromPreference returns
 * an Account with the saved ID, or null when the context is null or no ID is stored.
 */
package com.galridex.noco.account;

import android.content.Context;
import android.content.SharedPreferences;

public class Account {
    private static final String PREFERENCE_NAME_ACCOUNT = "ACCOUNT";
    private static final String PREFERENCE_KEY_ID = "ID";

    public final String id;
    
    public final static Account createFromPreference(Context context) {
      Account account = null;
      
      if(context != null) {
          SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME_ACCOUNT, Context.MODE_PRIVATE);
          String accountId = sp.getString(PREFERENCE_KEY_ID, null);
          
          if(accountId != null) {
              account = new Account(accountId);
          }
      }
      return account;
    }
    
    /**
     * Private, so instances come only from createFromPreference, which always passes a non-null
     * id.
     */
    private Account(String _id) {
      id = _id;
    }
    
  public final void commit() {
  }
}
