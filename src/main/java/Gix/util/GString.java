/*
 * Text helpers: gzip with Base64, splitting and joining, number formatting and padding, digit
 * extraction, and a display-width cutter. Compress turns text into default-charset bytes, then
 * gzip, then Base64 without padding or line breaks; DeCompress reverses each step. FormatNumber
 * builds on Join, and strCut builds on utf8Len.
 */
package Gix.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GString {

	public static String DeCompress( String str ) {
	  
	  try {
	  	  // Empty input gives an empty string. A null or malformed input ends in the catch block
	  	  // and gives null.
	  	  if( str.length()>0 ) {
	   		  byte[] bytes = Base64.decode( str, Base64.NO_PADDING|Base64.NO_WRAP );
	   		  GZIPInputStream gzipInputStream = new GZIPInputStream( new ByteArrayInputStream(bytes) );
	   		  
	   		  OutputStream out = new ByteArrayOutputStream();
			  byte[] buf = new byte[1024];
			  
			  int len;
			  while ((len = gzipInputStream.read(buf)) > 0){
				  out.write(buf, 0, len);
			  }
			  
			  gzipInputStream.close();
			  out.close();
		  
			  return out.toString();
		  }
		  else {
			  return "";
		  }
	  	  
	  } catch( Exception e ) {
		  e.printStackTrace();
	  }
	  
	  return null;
	}
	
	public static String Compress( String str ) {

	  try {
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();
		  GZIPOutputStream gzos = new GZIPOutputStream( baos );
	
		  byte[] uncompressedBytes = str.getBytes();
		  gzos.write( uncompressedBytes, 0, uncompressedBytes.length );
		  gzos.close();
	
		  return Base64.encodeToString( baos.toByteArray(), Base64.NO_PADDING|Base64.NO_WRAP );
	  } catch( Exception e ) {
		  e.printStackTrace();
	  }
	  
	  return null;
	}
	
	public static ArrayList<String> Split( String sample, char c ) {
	  final ArrayList<String> list = new ArrayList<String>();
	  
	  if( sample==null ) return list;
	   
	  int pos = 0;
	  while (true) {
	    // Each delimiter ends one piece, so empty pieces are kept: "a,,b" gives [a, , b] and "a,"
	    // gives [a, ]. A null sample gives an empty list.
	    final int end = sample.indexOf(c, pos);
	    if (end < 0) {
	      if (end == -1)
	        list.add(sample.substring(pos));
	      return list;
	    }
	    else {
	      list.add(sample.substring(pos, end));
	      pos = end + 1;
	    }
	  }
	}
	
	public static String FormatNumber( Number n ) {
		try {
			String delimiter = ",";
			// Only the integer part before the first dot gets separators; the fractional part is
			// rejoined unchanged.
			String[] arrByDP = (n+"").split("\\.");
			String iStr = arrByDP[0];
			String s="";
			for(int i=1;i<=iStr.length();i++){
				int idx = iStr.length()-i;
				s = iStr.substring(idx,idx+1)+s;
		     	// Digits are prepended from the right, with a comma after every third one when
		     	// more remain, unless only a leading minus sign is left. For example, 1234567
		     	// gives 1,234,567 and -123456 gives -123,456.
		     	if(i%3==0&&i<iStr.length()&&!(i==iStr.length()-1&&iStr.charAt(0)=='-')) s=delimiter+s;
			}
	    	arrByDP[0] = s;
	    	return Join(arrByDP,".");
			
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return n+"";
	}
	
	public static String Join( String[] arr, String delimiter ) {
		String rlt = "";
		for( int i=0; i<arr.length; i++ ) {

			if( i>0 ) rlt += delimiter;
			rlt+=arr[i];
		}

		return rlt;
	}
	
	public static String AddString( String org, String addString, int len, boolean isFront ) {
	    // Pads org to exactly len characters by repeating addString on the chosen side, then trims
	    // any excess from the far side. An org longer than len is cut to its first len characters.
	    // For example, ("7", "0", 3, true) gives "007".
	    if( org.length() <= len ) {
	      // An empty pad would never lengthen org, so a space is used instead.
	      if( addString.length()<=0 ) addString = " ";
	      while( org.length() < len ) {
	        if( isFront ) {
	          org = addString+org;
	        }
	        else {
	          org = org+addString;
	        }
	      }
	      return isFront?org.substring(org.length()-len):org.substring(0, len);
	    }
	    else {
	      return org.substring(0, len);
	    }
	}
	
	public static String ATOI( String sText ){
		// Reads a leading integer. Digits are appended to an initial "0", a minus sign is taken
		// only as the first character and replaces that "0", and the first other character stops
		// the scan. For example, " -12ab" gives "-12", "12a3" gives "012" and "abc" gives "0".
		String sDigits = "0", sChar;
		sText = sText.trim();
		int iLen = sText.length();
		
		for( int i=0; i<iLen; i++ ){
			sChar = sText.substring(i,i+1);
			if( sChar.equals("0") || sChar.equals("1") || sChar.equals("2") ||
			    sChar.equals("3") || sChar.equals("4") || sChar.equals("5") ||
			    sChar.equals("6") || sChar.equals("7") || sChar.equals("8") ||
			    sChar.equals("9") ){
				sDigits += sChar;
			}else if( sChar.equals("-") && i==0 ){
				sDigits = sChar;
			}else{
				break;
			}	
		}
		
		return sDigits;
	}

	public static String RemoveNoneNumeric( String sText ){
		// Unlike ATOI, every digit anywhere is kept and all other characters are skipped: "a1b2"
		// gives "012".
		String sDigits = "0", sChar;
		sText = sText.trim();
		int iLen = sText.length();
		
		for( int i=0; i<iLen; i++ ){
			sChar = sText.substring(i,i+1);
			if( sChar.equals("0") || sChar.equals("1") || sChar.equals("2") ||
			    sChar.equals("3") || sChar.equals("4") || sChar.equals("5") ||
			    sChar.equals("6") || sChar.equals("7") || sChar.equals("8") ||
			    sChar.equals("9") ){
				sDigits += sChar;
			}
		}
		
		return sDigits;
	}
	
	public static String strCut( String szText, String szKey, int nLength, int nPrev, boolean isNotag, boolean isAdddot ) {
        String r_val = szText;
        
        int iUnitsBefore = 0;
        int iUnitsCut = 0;
        int iByteStart = 0;
        int iByteLen = 0;
        int nLengthPrev = 0;
        
        Pattern p = java.util.regex.Pattern.compile("<(/?)([^<>]*)?>", Pattern.CASE_INSENSITIVE);
       
        if( isNotag ) {
            r_val = p.matcher(r_val).replaceAll("");
        }
        r_val = r_val.replaceAll("&amp;", "&");
        r_val = r_val.replaceAll("(!/|\r|\n|&nbsp;)", "");
        try {
        	byte[] bytes = r_val.getBytes("UTF-8"); // 바이트로 보관
            // 키 위치부터 nLength 길이만큼 잘라낸다. 키가 없으면 처음부터
            if (szKey != null && !szKey.equals("")) {
                // The key's character index becomes the MS949 byte count of the text before it,
                // minus nPrev and floored at 0, so the cut starts that many units before the key.
                nLengthPrev = (r_val.indexOf(szKey) == -1)? 0 : r_val.indexOf(szKey); // 칸수
                nLengthPrev = r_val.substring(0, nLengthPrev).getBytes("MS949").length; // BYTE 수
                nLengthPrev = (nLengthPrev - nPrev >= 0)? nLengthPrev - nPrev : 0; // prev 칸수
            }
            
            // This pass advances iByteStart over whole characters while they fit within
            // nLengthPrev units, so the start never splits a character.
            if (nLengthPrev > 0) {
            	for (int j = 0; j < bytes.length; j++) {
            		// A byte with the high bit set is taken as the start of a multi-byte UTF-8
            		// character, counted as 2 units. j skips its continuation bytes.
            		if ((bytes[j] & 0x80) != 0) {
            			if (iUnitsBefore+2 > nLengthPrev) {
            				break;
            			}
            			int cLen = utf8Len(bytes[j]);
            			iUnitsBefore += 2;
            			iByteStart += cLen;
            			j += cLen - 1;
            		} else if (iUnitsBefore+1 > nLengthPrev) {
            			break;
            		} else {
            			++iUnitsBefore;
            			++iByteStart;
            		}
            	}
            }
            
            // iByteStart is the byte offset of the cut and iByteLen its byte length. Both advance
            // by the byte length of each multi-byte character and 1 per ASCII byte.
            for (int j = iByteStart; j < bytes.length; j++) {
            	if ((bytes[j] & 0x80) != 0) {
            		// For example, "abc한글def" with nLength 5 takes a, b and c (3 units) and 한 (5
            		// units). 글 would make 7, so the cut is "abc한", 6 bytes long.
            		if (iUnitsCut+2 > nLength) {
            			break;
            		}
            		int cLen = utf8Len(bytes[j]);
            		iUnitsCut += 2;
            		iByteLen += cLen;
            		j += cLen - 1;
            	} else if (iUnitsCut+1 > nLength) {
            		break;
            	} else {
            		++iUnitsCut;
            		++iByteLen;
            	}
            }
        	
            r_val = new String(bytes, iByteStart, iByteLen, "UTF-8"); // 설정한 만큼 문자열 저장
            // The dots are added only when at least three bytes remain after the cut. In the
            // example above, 6 of 12 bytes are used, so "abc한.." is returned.
            if (isAdddot && iByteStart + iByteLen + 3 <= bytes.length) {
            	r_val += "..";
            }
        } catch(UnsupportedEncodingException e) {
        	// If MS949 is unsupported, the tag-stripped text is returned uncut; other exceptions
        	// are swallowed the same way.
        	e.printStackTrace();
        } catch (Exception er) {
        	
        }
        
        return r_val;
    }

	/**
	 * Gives the byte length of a UTF-8 character from its lead byte: 110xxxxx gives 2, 1110xxxx
	 * gives 3 and 11110xxx gives 4; ASCII and continuation bytes give 1.
	 */
	private static int utf8Len( byte b ) {
		if ((b & 0xE0) == 0xC0) return 2;
		if ((b & 0xF0) == 0xE0) return 3;
		if ((b & 0xF8) == 0xF0) return 4;
		return 1;
	}
	
	public static String GetOrdinal( int i ){
	    // Only 0 to 3 get fixed strings; every other value, negatives included, just gets "th"
	    // appended.
	    return   i==0 ? "0th" : 
	      i==1 ? "1st" :
	        i==2 ? "2nd" :
	          i==3 ? "3rd" : 
	                 i+ "th";
	}
}
