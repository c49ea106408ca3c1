/*
 * Downloads an HTML page over HTTP, reads it as UTF-8, remaps a high character range and pulls out
 * the text that follows the kurs div tag. Send keeps all its working state in shared static
 * fields, resetting the tag-scan fields at its start. It returns the text after that tag if found,
 * otherwise the unremapped page body, or "0" when the request or the closing fails. URLencode is a
 * separate helper that percent-encodes one Cyrillic range.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

/**
 * Класс parse
 *
 */
public class parse {
  public static String Error = "";
  public static HttpConnection http=null ;
  public static InputStream is=null;
  public static InputStreamReader reader=null;
  public static StringBuffer Buff=new StringBuffer();
  public static String str;
  public static int i1;
  public static int ch;
  public static String s="";
  public static int len;
  public static int i=0;
  public static boolean look=true;
  public static int a=0;
  public static int b;
  public static String teg;
  public static char[] buff = new char[1024];
  public static int lenChar;

  /**
   * Synchronized because form calls it both from its constructor and from a refresh thread, and
   * all of its state lives in shared static fields.
   */
  public static synchronized String Send(){
   // reset the parse state left over from a previous call
   Buff=new StringBuffer();
   look=true;
   a=0;
   try{
    http=(HttpConnection)Connector.open("http://rates.example/KURS/index.php",Connector.READ_WRITE);
    http.setRequestMethod("GET");
    http.setRequestProperty("User-Agent", "j2me/midp2.0");
    is=http.openInputStream();
    reader=new InputStreamReader(is,"UTF-8");
     while((lenChar=reader.read(buff)) != -1) {
	 Buff.append(buff, 0, lenChar);
		}
    // Tags are matched against the remapped, trimmed text, while s starts as the unremapped body
    // and is returned if no marker is found.
    str = parse.Utf2ascii(Buff.toString()).trim();
    s=Buff.toString();
     if(str.startsWith("<")){
      len=str.length()-1;
      b=str.indexOf(">");
      // walk the tags until <div class=kurs> and take the text after it
      while(look){
       teg=str.substring(a,b+1);
       if(teg.equals("<div class=kurs>")){
			look=false;
			s=str.substring(b+1,str.indexOf("<",b));
       }
       a=str.indexOf("<",b);
       b=str.indexOf(">",a);
       // The scan stops at the marker or once the next '>' sits at the last character.
       if(b>=len)look=false;
      }
     }          
   }catch (Exception e) {
   Error+=e.getMessage();
   s="0";
   }
   try{
    if (reader != null) reader.close();
    if (is != null) is.close();
    if (http != null) http.close();
   }catch(Exception e){
   Error+=e.getMessage();
   return "0";
   }
  return s;
 }
 // maps chars 0xC0..0xFF onto Cyrillic U+0410..U+044F
 public static String Utf2ascii(String text) {
	 short value;
	 StringBuffer txtBuff = new StringBuffer();
	 for(i = 0;i < text.length();i++) {
		if (text.charAt(i)>=192 && text.charAt(i)<=255) value =
(short)(text.charAt(i)+848); else value = (short)(text.charAt(i));
		txtBuff.append((char)value);
		}
 	return txtBuff.toString();
 }
 /* URLencoding function */
 public static String URLencode(String s) {
 int code;
 StringBuffer outputbuffer = new StringBuffer();
 for (int i=0; i < s.length(); ++i) {
 code=s.charAt(i);
	 if (code==' ') outputbuffer.append('+');
	 else if(code<=0x7F) outputbuffer.append((char)code);
	 else if((code-=896)<=0xBF) outputbuffer .append("%d0").append('%').append(Integer.toHexString(code));
	 else if((code-=64)<=0x8F) outputbuffer.append("%d1").append('%').append(Integer.toHexString(code));
 }
 return outputbuffer.toString();
 }
}
