/*
 * Keeps a process-wide key-value store in a static synchronized map that get, put and remove use
 * directly. getFromPrefs adds one case: for the login-info key with a stored login status of "1",
 * it rebuilds a LoginInfo from the private preferences file instead of reading the map, so that
 * value outlasts a process restart without being put.
 */
package com.ixsarix.android.elec.client.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixsarix.android.elec.client.model.LoginInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppCache extends Application{
	private static Map cache=null;
	
	static{
		// Wrapping the HashMap makes each single get, put or remove atomic across threads; the
		// static initializer fills the field before any static method can use it.
		cache= Collections.synchronizedMap(new HashMap());
	}

	// Login info is rebuilt from the stored preferences while the login status is set
	public static Object getFromPrefs(String key ,Context context){	
		 SharedPreferences sh= context.getSharedPreferences("trms_preferences", Context.MODE_PRIVATE);
		 
		 // Both conditions must hold; when the status is missing its default "" fails the check,
		 // so the map is read instead.
		 if("LOGININFO_OBJ".equals(key)&&"1".equals(sh.getString("LSTATUS", ""))){
			String user = sh.getString("P1", "");
			String password = sh.getString("P2", "");
			String userEncoded = sh.getString("P3", "");
			String passwordEncoded = sh.getString("P4", "");
			String role = sh.getString("ROLE", "");
			String usedTrms = sh.getString("USED_TRMS", "");
			String companyId = sh.getString("P5", "");
		    String companyName = sh.getString("P6", "");
		    String tel = sh.getString("P7", "");
			
			LoginInfo loginInfo = new LoginInfo();
			// Five fields go through ByteCodec and GBK decoding and four are copied as stored; if
			// any decode throws, the trace is printed and the partly filled LoginInfo is still
			// returned.
			try {
				loginInfo.setUser(new String(ByteCodec.decode(user),"GBK"));
				loginInfo.setPassword(new String(ByteCodec.decode(password),"GBK"));
				loginInfo.setUserEncoded(new String(ByteCodec.decode(userEncoded),"GBK"));
				loginInfo.setPasswordEncoded(new String(ByteCodec.decode(passwordEncoded),"GBK"));
				loginInfo.setCompanyName(new String(ByteCodec.decode(companyName),"GBK"));
				loginInfo.setRole(role);
				loginInfo.setUsedTrms(usedTrms);
				loginInfo.setCompanyId(companyId);
				loginInfo.setTel(tel);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return loginInfo;
		}else{
			return cache.get(key);
		}
	}
	public static Object get(String key){		
		return cache.get(key);
	}

	public static void put(String key,Object value){
		cache.put(key, value);
	}
	
	public static void remove(String key){
		cache.remove(key);
	}
}
