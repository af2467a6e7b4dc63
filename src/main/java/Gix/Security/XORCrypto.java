/*
 * XORs data with a byte stream built from a 16-byte working key and a multiplicative sequence
 * seeded by the key base and expand values. Encryption and decryption apply the same three XOR
 * terms at each position, so decrypt undoes encrypt for the same key and length.
 */
package Gix.Security;

public class XORCrypto {
	public byte[] key;
	private byte[] _pkey_enc,_pkey_dec;
	
	private int keyLength = 8;
	private int _keyBase = 2157;
	private int _keyExpand = 2171;
	
	public XORCrypto(byte[] keyBA){
		Init(keyBA,2157, 2171);
	}
	
	public XORCrypto(byte[] keyBA,int iKeyBase,int iKeyExpand){
		Init(keyBA,iKeyBase, iKeyExpand);
	}
	
	public void Init(byte[] keyBA,int iKeyBase,int iKeyExpand){
		_keyBase = iKeyBase;
		_keyExpand = iKeyExpand;
		if(keyBA != null) setKey(keyBA);
	}
	
	/**
	 * Reads input bytes up to index 19, so it needs at least 20; each 8-byte half is copied
	 * forward or reversed depending on the parity of a mix of two earlier bytes.
	 */
	public void setKey(byte[] bytes){
		
		key = new byte[keyLength*2];
		
		if((~bytes[0]^bytes[1]) % 2 == 0){
			for(int i=0;i<keyLength;i++){
				key[i] = bytes[keyLength-1-i+2];
			}
		}else{
			for(int i=0;i<keyLength;i++) key[i] = bytes[i];
		}

		if((bytes[10]^~bytes[11]) % 2 == 0){
			for(int i=0;i<keyLength;i++){
				key[keyLength + i] = bytes[keyLength-1-i+12];
			}
		}else{
			for(int i=0;i<keyLength;i++) key[keyLength + i] = bytes[i+12];
		}
		
		_pkey_enc = new byte[keyLength];
		XOR(_pkey_enc,key);
		
		_pkey_dec = new byte[keyLength];
		XOR(_pkey_dec,key);
		
	}
	
	public byte[] encrypt(byte[] data){
		
		int i,len;
		int rkey = _keyBase,rsk,lkey;
		byte[] encryptBuffer;
		
		len = data.length;	
		encryptBuffer = new byte[len];			
		// Multiplication binds before the mask, so for a 2-byte input lkey is 314 & 0xff = 58.
		lkey = 157 * len & 0xff;
		
		for(i=0;len>i; ++i){
			rsk = rkey >> 8 & 0xff;
			encryptBuffer[i] =(byte)((data[i] ^ rsk ^ _pkey_enc[i % 8]) ^ lkey);
			rkey *= _keyExpand;
		}
		
		return (encryptBuffer);		
	}
	
	public byte[] decrypt(byte[] data){

		int i,len;
		int rkey = _keyBase,rsk,lkey;
		byte[] decryptBuffer;
		
		len = data.length;
		decryptBuffer = new byte[len];
		lkey = 157 * len & 0xff;
		
		for(i=0;len>i;i++){
			rsk = rkey >> 8 & 0xff;
			decryptBuffer[i]=(byte)((data[i] ^ lkey ^ _pkey_dec[i % 8]) ^ rsk);
			rkey *= _keyExpand;
		}
		
		return (decryptBuffer);		
	}
	
	private void XOR(byte[] pkey,byte[] key){
		int i;
		for(i=0; i<keyLength; ++i){
			pkey[i]=(byte)(key[i] ^ key[keyLength + i]);
        }
	}
	
	public void Dispose(){
		key = null;
		_pkey_enc = null;
		_pkey_dec = null;
	}
}
