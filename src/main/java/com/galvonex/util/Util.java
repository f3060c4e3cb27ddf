/*
 * Signs and verifies text with SHA1withRSA, using key files read from the app's assets. signData
 * loads a keystore, takes the private key of its first alias, signs the string's bytes and returns
 * the signature as Base64. verifyData reads an X.509 certificate and checks a Base64 signature
 * against the string with the certificate's public key. The two methods share no state, and both
 * catch every exception: verifyData then returns false and signData an empty string.
 */
package com.galvonex.util;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Enumeration;

public class Util {
	 /**
	  * Returns true only when the signature matches; a missing asset, unreadable certificate or
	  * malformed Base64 all end in the catch and give false.
	  */
	 public static boolean verifyData(Context context, String dataSource, String signValue, String certificateFileName) {
	        boolean flag = false;
	        try {
	          
	            CertificateFactory cf = CertificateFactory.getInstance("X.509");
	            //获取cert文件输入流
	            InputStream in= context.getAssets().open(certificateFileName);
	            Certificate cert = cf.generateCertificate(in);
	            PublicKey pubKey = cert.getPublicKey();
	            Signature sig = Signature.getInstance("SHA1withRSA");
	            //初始化验证者及待验证的信息
	            sig.initVerify(pubKey);
	            // getBytes uses the platform default charset, so the signer must encode the text
	            // the same way or the check fails.
	            sig.update(dataSource.getBytes());
	            //签名值为BASE64编码
	            flag = sig.verify(Base64.decode(signValue, Base64.DEFAULT));
	       
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	        }

	        return flag;
	    }  
	 
	 
	 /**
	  * Takes the private key from the first alias enumerated in the keystore asset and uses the
	  * same password to open the store and the key.
	  */
	 public static String signData(Context context, String dataSource, String keyStoreFile, String keyStorePassword) {
	        String signValue = "";
	        String alias = "";
	        try {
	        	String storeType="JKS";
	            // Case-insensitive match anywhere in the name: "client.pfx" or "PFXstore" select
	            // PKCS12, any other name stays JKS.
	            if(keyStoreFile.toUpperCase().indexOf("PFX")>=0){
	            	//PKCS12 存储类型
	            	storeType="PKCS12";
	            }
	            
	            KeyStore keyStore = KeyStore.getInstance(storeType);
	            InputStream in = context.getAssets().open(keyStoreFile);
	            char[] nPassword = null;
	            //获取密码
	            nPassword = keyStorePassword.toCharArray();
	            keyStore.load(in, nPassword);
	            Enumeration<String> enume=keyStore.aliases();
	            if(enume.hasMoreElements()){
	            	alias=enume.nextElement();
	            }
	            PrivateKey priKey = (PrivateKey) keyStore.getKey(alias, nPassword);
	            Signature sig = Signature.getInstance("SHA1WithRSA");
	            //初始化签名类及待签名的信息
	            sig.initSign(priKey);
	            sig.update(dataSource.getBytes());
	            byte[] signed = sig.sign();
	            //获取到签名之后的信息基于BASE64的编码
				signValue = new String(Base64.encode(signed, 4));

	        } catch (KeyStoreException e) {
	            e.printStackTrace();
	            e.printStackTrace();
	        } catch (NoSuchAlgorithmException e) {
	            e.printStackTrace();
	        } catch (CertificateException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } catch (UnrecoverableKeyException e) {
	            e.printStackTrace();
	        } catch (InvalidKeyException e) {
	            e.printStackTrace();
	        } catch (SignatureException e) {
	            e.printStackTrace();
	        }catch (Exception e) {
	            e.printStackTrace();
	        }
	        // Empty on any failure, so callers should check for "" before using the value.
	        return signValue;
	    } 
	 
}
