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
		// Wrapped once at class load so static get, put and remove calls from different threads
		// each lock the map.
		cache= Collections.synchronizedMap(new HashMap());
	}

	// Login info is rebuilt from the stored preferences while the login status is set
	public static Object getFromPrefs(String key ,Context context){	
		 SharedPreferences sh= context.getSharedPreferences("trms_preferences", Context.MODE_PRIVATE);
		 
		 // Only the LOGININFO_OBJ key with LSTATUS "1" is read from preferences; any other key, or
		 // a logged-out status, falls through to the in-memory map.
		 if("LOGININFO_OBJ".equals(key)&&"1".equals(sh.getString("LSTATUS", ""))){
			String p1 = sh.getString("P1", "");
			String p2 = sh.getString("P2", "");
			String p3 = sh.getString("P3", "");
			String p4 = sh.getString("P4", "");
			String r = sh.getString("ROLE", "");
			String u = sh.getString("USED_TRMS", "");
			String p5 = sh.getString("P5", "");
		    String p6 = sh.getString("P6", "");
		    String p7 = sh.getString("P7", "");
			
			LoginInfo obj = new LoginInfo();
			// A decode failure is only printed, so the returned LoginInfo may be partly filled;
			// fields set before the failing step keep their values.
			try {
				obj.setUser(new String(ByteCodec.decode(p1),"GBK"));
				obj.setPassword(new String(ByteCodec.decode(p2),"GBK"));
				obj.setUserEncoded(new String(ByteCodec.decode(p3),"GBK"));
				obj.setPasswordEncoded(new String(ByteCodec.decode(p4),"GBK"));
				// P5 and P7 are stored as-is, while P1 to P4 and P6 are decoded and read as GBK
				// text.
				obj.setCompanyName(new String(ByteCodec.decode(p6),"GBK"));
				obj.setRole(r);
				obj.setUsedTrms(u);
				obj.setCompanyId(p5);
				obj.setTel(p7);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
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
