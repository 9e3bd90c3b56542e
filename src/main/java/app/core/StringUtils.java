/*
 * Static helpers for strings: number and boolean parsing that falls back to a default, padding,
 * truncation by display width or byte length, splitting and joining, comparisons with options,
 * ASCII letter and digit tests, and trimming an object's public String fields by reflection. The
 * numeric parsers build on stripLeading and substringOr, the fixed-count splitters build on
 * tokenize or splitTrimmed, and most null checks go through isBlank and isNotBlank. Separators,
 * suffixes, regular expressions and format patterns come from TapPayManager.decodeXor and
 * ExecutorManager.decode calls. The class declares no fields, so no call depends on an earlier
 * one.
 */
package app.core;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The suppressed lint checks cover the boxed Boolean constructor in toBoolean and the case
 * conversions that use the default locale.
 */
@SuppressLint({"UseValueOf", "DefaultLocale"})
public class StringUtils {
/**
 * 用來對字串做反混淆工作
 * @param token 被混淆的字串
 */
	public static String unscramble(String token)
	{
		int i;
		// The alternation is fixed from the end of the string. For length 4, indexes 3 and 1 use
		// 0x15 and indexes 2 and 0 use 0x44. For length 3, indexes 2 and 0 use 0x15 and index 1
		// uses 0x44.
		char[] chars = new char[token.length()];
		// 由尾端往前，依序與 0x15、0x44 交替做 XOR
		for(i=token.length()-1; i>=0; i= i-1)
		{
			chars[i] = (char)(token.charAt(i) ^ 0x15);
			if(i-1 >=0)
			{
				// This second decrement, together with the loop's own decrement, moves two
				// positions on each pass.
				i--;
				chars[i] = (char)(token.charAt(i) ^ 0x44);
			}
		}
		
		return new String(chars);
	}
	
	
   /**
    * 過濾掉非英數字的字
    * @param sStr
    * @return 
    */
   public static String filterAlphanumeric(String sStr)
   {
       String sFilter = "";
       int iTotal = (isBlank(sStr)) ? 0 : sStr.length();
       for (int i = 0; i < iTotal; i++) {
           char c = sStr.charAt(i);
           // isLetterChar and isDigitChar test ASCII ranges only, not Character.isLetterOrDigit.
           if(isLetterChar(c) || isDigitChar(c)) {
               sFilter = sFilter + c;
           }
       }
       return nullToEmpty(sFilter);
   }
   
   
   /**
    * 依據傳入值 iMaxLength 的長度截取字串，若長度不足則回傳原值
    * @param src
    * @param iMaxLength
    * @return 
    */
    public static String truncateToWidth(String src,int iMaxLength)
   {
       String rStr = "";
       if(!isNotBlank(src)) return "";
       if(iMaxLength<=0) return "";
       StringBuffer result = new StringBuffer();
       char[] characters = src.toCharArray();
       int len = 0;
       for (int i=0; i<characters.length; i++)
       {
           if (characters[i] < 128) {
               len += 1;
           }
           else{
               len += 2;
           }
           // The width check comes before the append, so the char that would overflow the width is
           // left out.
           if (len > iMaxLength) {
               break;
           }
           result.append(characters[i]);
       }
       // A suffix is added only when at least one char was dropped. Input that fits is returned as
       // it was, with no suffix.
       if (result.length() < src.length()) {
           result.append(ExecutorManager.decode(""));
       }
       rStr = result.toString();
       return rStr;
   }
    
	/**
	 * 把字串改為 PascalCase 格式 (第一個單字首字大寫) 
	 * @param str
	 * @return 
	 */
	public static String toPascalCase(String str)
    {
        if(str==null || str.trim().equals("")) return "";
        boolean keepFirstIapsAll = false;
        return capitalizeWords(str,keepFirstIapsAll);
    }
	
	/**
     * 取 sTemp 出字串所佔的 bytes length 
     * @param sTemp
     * @param iMaxLength
     * @return 
     */
    public static String truncateToByteLength(String sTemp,int iMaxLength)
    {
        if (sTemp.getBytes().length > iMaxLength*2) {
            String tmp = "";
            int counter = 0;
            for (int i = 0; i < sTemp.length(); i++)
            {
                tmp +=  sTemp.substring(i, i+1);
                counter += sTemp.substring(i, i+1).getBytes().length;
                // The check runs after the char is added, so a multi-byte char that crosses the
                // limit is kept and the result can go a little over iMaxLength*2 bytes.
                if (counter>=iMaxLength*2)
                    break;
            }
            sTemp = tmp + TapPayManager.decodeXor("");
        }
        return sTemp;
    }
    
    /**
     * 依據字串來決定回傳值
     * @param str
     * @return 
     */
    public static boolean toBoolean(String str)
    {
        if(isBlank(str)) return false;
        
        String sBool = str.trim();
        return ((Boolean)new Boolean(sBool)).booleanValue();
    }
	   
    /**
     * 取回字串的第 i 個字, 若超出範圍或是null 回傳Defualt值 defChar
     * @param str
     * @param i
     * @param defChar
     * @return 
     */
	public static char charAtOr(String str,int i,char defChar)
	{
	    if(str==null) return defChar;
	    if(i<0 || i>=str.length()) return defChar;
	    return str.charAt(i);
	}
	

	/**
	 * 以預設的正規表示法取出第一個符合的子字串並轉為 double，找不到則回傳 0
	 * @param sNum
	 * @return 
	 */
	public static double parseDouble(String sNum)
    {
        if(isBlank(sNum)) return 0;
        
        String tmp = firstMatch(sNum,TapPayManager.decodeXor(""));
        // firstMatch returns null for no match, and isBlank treats null as blank, so the code
        // falls through to the next pattern.
        if(!isBlank(tmp)) return Double.parseDouble(tmp);
        
        tmp = firstMatch(sNum,ExecutorManager.decode(""));
        if(!isBlank(tmp)) return Double.parseDouble(tmp+TapPayManager.decodeXor(""));
        
        return 0;
    }
	
	/**
	 *  把傳入字串 sNum 去掉開頭的 0 後轉換為 double 格式，若sNum 為 blank 或無法解析則回傳 default 值
	 * @param sNum
	 * @param defalut
	 * @return 
	 */
	public static double parseDoubleOr(String sNum,double defalut)
	{
	    if(isBlank(sNum)) return defalut;
	    try {
            sNum = stripLeading(sNum.trim(),'0');  
            // stripLeading returns null when every char is '0' (for example "000"), so a
            // replacement string is parsed in place of that null.
            if(isBlank(sNum)) sNum = ExecutorManager.decode("");
            return Double.parseDouble(sNum);
        } catch (Exception e) {
            return defalut;
        }
	}
	
	/**
	 *  把傳入字串 sNum 去掉開頭的 0 後轉換為 float 格式，若sNum 為 blank 或無法解析則回傳 default 值
	 * @param sNum
	 * @param defalut
	 * @return 
	 */
	public static float parseFloatOr(String sNum,float defalut)
    {
        if(isBlank(sNum)) return defalut;
        try {
            sNum = stripLeading(sNum.trim(),'0');  
            if(isBlank(sNum)) sNum = ExecutorManager.decode("");
                return Float.parseFloat(sNum);
        } catch (Exception e) {
            return defalut;
        }
	}
	
	/**
	 * 取字串的Byte Length
	 * @param str
	 * @return 
	 */
	public static int byteLength(String str)
	{
		int iLen = 0;		
		iLen = (!isBlank(str)) ? str.getBytes().length : 0;
		return iLen;
	}
	
	
	/**
	 * 取得字串的 Byte Length
	 * @param str
	 * @param charsetName
	 * @throws UnsupportedEncodingException
	 * @return 
	 */
	public static int byteLengthIn(String str,String charsetName) throws UnsupportedEncodingException
	{
        int iLen = 0;       
        iLen = (!isBlank(str)) ? str.getBytes(charsetName).length : byteLength(str);
        return iLen;
	}

	// Parses the whole string with no cut at a decimal point, so "12.5" fails and gives the
	// default.
	public static int parseInt(String sNum,final int defalut)
	{
		return parseIntOr(sNum,defalut,false);
	}

	/**
	 *  把傳入字串 sNum 去掉開頭的 0 後轉換為 int 格式，若sNum 為 blank 或無法解析則回傳 default 值
	 * @param sNum : 欲解析成 int 的字串
	 * @param defalut : 預設回傳值
	 * @param parseToDot : 是否要先解析到第一個小數點為止(true)
	 * @return 
	 */
	public static int parseIntOr(String sNum,final int defalut,boolean parseToDot)
	{
        if(isBlank(sNum)) return defalut;
        
        String num = sNum;
        try {
            if(parseToDot) {
                int idx = sNum.indexOf('.');
                // When the string starts with a dot, such as ".5", there is no integer part, so a
                // replacement string is used for num.
                if(idx==0) num = ExecutorManager.decode("");
                else if(idx>0) num = substringOr(sNum, 0, idx, TapPayManager.decodeXor(""));
            }
            // Zeros are stripped only from the very start. "-05" keeps its leading '-' and is
            // parsed as -5 by Integer.parseInt.
            num = stripLeading(num.trim(),'0');  
            if(isBlank(num)) num = ExecutorManager.decode("");
            return Integer.parseInt(num);
        } catch (Exception e) {
            return defalut;
        }
	}
	
 
   /**
    * 查詢字串中第一次出現指定字串的位置 (忽略大小寫)
    * @param str
    * @param target 指定搜尋字串
    * @param fromIndex 查詢字串的起始點
    * @return 
    */
   public static int indexOfIgnoreCase(String str,String target,int fromIndex)
    {
       str = str.toLowerCase(); 
       target = target.toLowerCase();
       return str.indexOf(target, fromIndex);
    }
   
   /**
    * 依序查詢字串中是否有在 targetArray 內指定的字串，回傳第一個出現的值
    * @param str
    * @param targetArray 指定搜尋字串
    * @return 
    */
   public static int firstIndexOfAny(String str,String[] targetArray,int fromIndex)
   {
       if(str == null || targetArray==null || targetArray.length <= 0) return -1;
       if(fromIndex >= str.length()) return -1;
       if(fromIndex <0) fromIndex = 0;
       int[] iArray = new int[targetArray.length];
       int smallest = 0;
       for (int i = 0; i < targetArray.length; i++) {
           if(targetArray[i]!=null && !targetArray[i].trim().equals("")) {
               iArray[i] =str.indexOf(targetArray[i], fromIndex);
           }
           else {//blank字串時略過， 因為string.indexOf("") 會回傳0！
               iArray[i] =-1;
           }
           // The first half switches to any slot while the current best has no match. The second
           // half takes a strictly earlier match, or an equal position whose target is longer. The
           // length check only runs when iArray[smallest] is at least 0, which means that target
           // was non-blank and not null.
           if(iArray[smallest]==-1 || 
                   (iArray[i] >=0 && iArray[i] <= iArray[smallest] &&
                    ( iArray[i] != iArray[smallest] || targetArray[i].length() > targetArray[smallest].length()))) {
               smallest = i;
           }
       }
       return iArray[smallest];
   }
   

   // Works like parseInt for long values: the whole string is parsed with no cut at a decimal
   // point.
   public static long parseLongOr(String sNum,final long defalut)
   {
       return parseLongOrDecimal(sNum,defalut,false);
   }

   /**
    *  把傳入字串 sNum 去掉開頭的 0 後轉換為 long 格式，若sNum 為 blank 或無法解析則回傳 default 值
    * @param sNum : 欲解析成 long 的字串
    * @param defalut : 預設回傳值
    * @param parseDot : 是否要先解析到第一個小數點為止(true)
    * @return 
    */
   public static long parseLongOrDecimal(String sNum,final long defalut,boolean parseDot)
   {
       if(isBlank(sNum)) return defalut;
       
       String num = sNum;
       try {
           if(parseDot) {
               int idx = sNum.indexOf('.');
               if(idx==0) num = ExecutorManager.decode("");
               else if(idx>0) num = substringOr(sNum, 0, idx, TapPayManager.decodeXor(""));
            }
           
           num = stripLeading(num.trim(),'0');  
           if(isBlank(num)) num = ExecutorManager.decode("");
           return Long.parseLong(num);
       } catch (Exception e) {
           return defalut;
       }
   }
	  

	  
	 /**
	  * 對指定物件的 native String 欄位作去頭尾空白的動作
	  * @param obj
	  * @return Object : null 表示處理過程有問題
	  */
	 public static Object trimStringFields(Object obj)
	 {
		 try {
			 if(obj ==null) return null;
			 Class cls = obj.getClass();
			 Field[] fields = cls.getFields();
			 for (int i = 0; i < fields.length; i++) {
				 Object fObj = fields[i].get(obj);
				 if(fObj instanceof String) {
					 fObj = ((String)fObj).trim();
					 // If set fails, for example on a final field, the exception is caught and
					 // null is returned, but the fields trimmed before that stay trimmed.
					 fields[i].set(obj, fObj);
				 }
			 }
			return obj; 
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 return null;
	 }
	 
	 
	 /**
	  * 依 i、j 從對照表取值
	  * @param i
	  * @param j
	  * @return 
	  */
	 public static String pickFromTable(int i,int j)
	 {
		 String[][] table=new String[][]{
				 {TapPayManager.decodeXor("")},
				 {ExecutorManager.decode(""),TapPayManager.decodeXor("")},
				 {ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode("")},
				 {TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode("")},
				 {TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor("")},
				 {ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor("")},
				 {ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode("")},
				 {TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode(""),
					 TapPayManager.decodeXor(""),ExecutorManager.decode("")},
				 {TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode(""),
					 TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor("")},
				 {ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode(""),
					 TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor("")},
				 {ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode(""),
					 TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode("")},
				 {TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode(""),
					 TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode(""),TapPayManager.decodeXor(""),ExecutorManager.decode("")}};
		    return table[i][j];
	 }
	 

 	/**
 	 * 把數字字串轉為指定格式
 	 * @param amt 傳入字串
 	 * @return 
 	 */
 public static String formatWithGrouping(String amt)
 {
 	String strTWD = "";
 	long num = Long.parseLong(amt);
    DecimalFormat df = new DecimalFormat(ExecutorManager.decode(""));
    strTWD=df.format(num);
 	return strTWD;
 }

  
  /*
   *  Begin section : 字串處理相關 static 方法
   */
 
  /**
  * 從左邊開始找到第一個不為 char 的字元位置, 並由該位置取至最後
  * @param input : 原始字串
  * @param wildchar : 特定字元
  * @return 
  */
  public static String stripLeading(String input, char wildchar) {
      if (input == null || input.length() <= 0) return input;
      int iStart = -1;
      for(int i=0; i<input.length();i++) {
          if(input.charAt(i)!=wildchar ) {
              iStart = i;
              break;
          }
      }
      return (iStart >=0) ? input.substring(iStart) : null;

  }

 
 
  /**
   * 把原始字串尾端的指定字串長度砍掉
   * @param str : 原始字串
   * @param length : 指定長度
   * @return 
   */
  public static String dropLast(String str, int length) {
      int iEnd = str.length() - length;
      return (iEnd < 0) ? "" : str.substring(0, iEnd);
  }
  
  /**
   * 把原始字串的後端未達指定長度的部份補齊為指定字元
   * @param input: 原始字串
   * @param targetLength : 欲補齊長度
   * @param ch : 補齊字元
   * @param doTrim : 原始字串是否先trim 過
   * @param keepMore : 原始字串的 length 大於指定長度時是否丟出 IllegalArgumentException
   * @param perserve : 原始字串的長度大於指定長度時是否要省略原始值的截尾部份
   */
  public static String fitToLength(String input, int targetLength, char ch, boolean doTrim , boolean keepMore, boolean perserve) {
      String rString = (input != null) ? input : "";
      rString = (doTrim) ? rString.trim() : rString;
      
      if(rString.length() >= targetLength) {
          if(perserve) {
          // 字串長度較長時只保留 targetLength 的長度
              rString = (rString.length() != targetLength) ? rString.substring(0, targetLength) : rString;
          }
          else if(keepMore && rString.length() > targetLength) {
              String message = ExecutorManager.decode("") +targetLength+TapPayManager.decodeXor("")+rString.length();
              throw new IllegalArgumentException(message);
          }
      }
      else {
          //補齊
          StringBuffer buffFiller = new StringBuffer(targetLength);
          buffFiller.append(rString);
          while(buffFiller.length() < targetLength) {
              buffFiller.append(ch);
          }
          rString = buffFiller.toString();
      }
      return (rString != null) ? rString : "";
  }

  
  /**
   * 由指定的 start 截 iMaxLength (byte 陣列長度)長的字串
   * @param input
   * @param start
   * @param iMaxLength
   * @return 
   */
   public static String substringBytes(String input, int start, int iMaxLength) { 
       if (input == null || start < 0) return input;       
       if (start > input.length()) return "";
       String rValue = "";
       int iEnd = start + iMaxLength;
       // When iEnd passes the end of the string, substringOr returns the default
       // input.substring(start), so the loop measures the whole tail of the string instead of
       // failing.
       while((rValue=substringOr(input, start, iEnd, input.substring(start)))!=null && rValue.getBytes().length > iMaxLength) {
           iEnd--;
       }
       return rValue;
   } 


   /**
    * 類似於 String.substring 方法，當有誤時回傳預設的defaultStr值；若無意外狀況並不影響 substring(start, end) 的功能
    * @param input
    * @param start
    * @param end
    * @param defaultStr
    * @return 
    */
    public static String substringOr(String input, int start, int end, String defaultStr) { 
        if (input == null || start < 0 || start > input.length() ||
                end < 0 || end > input.length()) return defaultStr;				   
        try {			   
             return input.substring(start, end);			
        } catch (Exception e) {
            return defaultStr;
        }   		   
    }    
    
    /**
     * 類似於 String.substring 方法，當有誤時回傳預設的defaultStr值；若無意外狀況並不影響 substring(start) 的功能
     * @param input
     * @param start
     * @param defaultStr
     * @return 
     */
     public static String substringFromOr(String input, int start, String defaultStr) { 
         if (input == null || start < 0 || start > input.length()) return defaultStr;               
         try {              
              return input.substring(start);          
         } catch (Exception e) {
             return defaultStr;
         }          
     }    


  /**
   * 從字串前面刪除指定的字串
   * @param input
   * @param tarStr
   * @return 
   */
  public static String stripPrefix(String input, String tarStr) {
      String result = input;
      if(input!=null && input.length()>0 && tarStr!=null && tarStr.length()>0) {
          //若在 input 之中已經沒有 tarStr, 則停止
          while(result.length() > tarStr.length() && result.startsWith(tarStr)) {
              // The while condition already makes this check true, so each pass removes one copy
              // of the prefix.
              if(result.length() > tarStr.length())
                  result = result.substring(tarStr.length());
          }
      }
      return result;
  }
 
  /**
   * 把 input 中的 target 以 newStr 取代<br>
   * e.g. : aabcb , target="a" -> newStr ="XY", 則回傳字串為XYXYbcb
   * @param input
   * @param target
   * @param newStr
   * @return 
   */
  public static String replaceAllLiteral(String input, String target, String newStr) {
      if(isBlank(input)) return "";
      if(target == null || target.equals("")) return input;
      if(newStr == null) newStr ="";
      StringBuffer result = new StringBuffer();
      int fromIndex = 0, idx = 0;
      while( (idx = input.indexOf(target, fromIndex)) >=0 ) {
          result.append(input.substring(fromIndex, idx));
          result.append(newStr);
          fromIndex = idx + target.length();
      }
      // fromIndex never goes past the length, so the remaining tail, which may be empty, is always
      // appended.
      if(fromIndex <= input.length() )
          result.append(input.substring(fromIndex, input.length()) );
      return result.toString();
      
  }
  
  /**
   * 分隔字串，並把每個單字首字改為大寫
   * @param str
   * @param keepUpper
   * @return 
   */
  public static String capitalizeWords(String str,boolean keepUpper)
  {
	  if(str==null || str.trim().equals("")) return ""; 
      str = str.trim();
      if (!keepUpper)
      {
          str = str.toLowerCase();
      }    
      
      StringBuilder strBuild = new StringBuilder(str.length());
      
      StringTokenizer st = new StringTokenizer(str, TapPayManager.decodeXor(""));
      while (st.hasMoreTokens()) {
          String next = st.nextToken();
          strBuild.append(Character.toUpperCase(next.charAt(0)));
          if (next.length() > 1) strBuild.append(next.substring(1));
      }
      return strBuild.toString();
  }
  
  
  /**
   * 把int陣列的值轉為strint,並以 TapPayManager.decodeXor("") 連接各項數值
   * @param ia
   * @return 
   */
  public static String joinInts(int[] ia)
  {
      if(ia==null) return "";
      String rString = "";
      for (int i = 0; i < ia.length; i++) {
          rString = rString + ia[i] + "";
          if(i<(ia.length)-1) {
              rString = rString + TapPayManager.decodeXor("");
          }
      }
      return rString;
  }
  
  /**
   * 回傳第一個有意義(isNotBlank) 的字串
   * @param strings
   * @return 
   */
  public static String firstNonBlank(String... strings) {
      if (strings == null || strings.length <= 0) return "";
      String result = null;
      for (String str : strings) {
          if(isNotBlank(str)) {
              result = str;
              break;
          }
      }
      return (isNotBlank(result))? result : "";
  }
  
  
  /**
   * 依據切割符號分出字串陣列，然後並過濾為空字串的子項
   * @param str
   * @param chSet
   * @return 
   */
  public static List<String> splitNonBlank(String str, String chSet)
  {
      if(isBlank(str)) return new ArrayList<>(0);
      List<String> result = new ArrayList<>();
      if(chSet ==null) {
          result.add(str);
          return result;
      }
      StringTokenizer stringTokenizer = new StringTokenizer(str, chSet);
      try {
          while (stringTokenizer.hasMoreElements()) {
              String tmp = stringTokenizer.nextToken();
              if(!isNotBlank(tmp)) continue;
              result.add(tmp.trim());
          }
      } catch (Exception e) {
          result = new ArrayList<>(0);
      }
      return result;
  }
   
 /*
  * End section: 字串處理相關 static 方法
  */ 
  
  
   /**
     *  Begin section : 字元判斷相關 static 方法
     */    
     public static boolean isDigitChar(char c) {
         return isDigit((int)c);
     }
     
     
     // Takes a code point as an int, and only ASCII '0'–'9' count as digits.
     public static boolean isDigit(int chr) {
         return chr >= '0' && chr <= '9';
     }

     
     /**
      * 是否為空字串
      * @param str
      * @return 
      */
     public static boolean isBlank(String str) {
         return(str == null || str.equals("") || str.trim().equals(""));
     }
     
     // Null is not treated as blank, so two nulls compare as not equal. Otherwise the strings are
     // trimmed and compared ignoring case.
     public static boolean equalsTrimmedIgnoreCase(String str, String cmpStr) {
         return equalsOptions(str, cmpStr, false, true, true);
     }
     
     
     // Because nullAsBlank is false, a null on either side always counts as different.
     public static boolean differsIgnoreCase(String str, String cmpStr) {
         return( !equalsOptions(str, cmpStr, false, true, true));
     }
     
     public static boolean notEqualsOptions(String str, String cmpStr, boolean nullAsBlank,boolean doTrim,boolean ignoreCas) {
         return( !equalsOptions(str,cmpStr,nullAsBlank,doTrim,ignoreCas));
     }
     
     /**
      * 以字串長度做分割，分出的字串包括空字串
      * @param sBase
      * @param widths
      * @param expectedParts
      * @return 
      */
     public static String[] splitFixedWidth(String sBase,int widths,int expectedParts) {
         if(widths<=0) widths = 1;
         String[] rValue =null;
         int i=0;
         if(expectedParts<=0) return new String[0];
         rValue = new String[expectedParts];
         for (i=0; i<rValue.length; i++) {
             // The end is clamped to the string length so the last short part is kept. Without the
             // clamp, substringOr would return "" for it.
             int end = (sBase != null && (i+1)*widths > sBase.length()) ? sBase.length() : (i+1)*widths;
             rValue[i] = substringOr(sBase,i*widths,end,"");
         }
         return rValue;
     }
     
     // With nullAsBlank, two nulls are equal and a single null compares as "". Without it, any
     // null makes the result false. Trimming comes before the case-sensitive or case-insensitive
     // compare.
     public static boolean equalsOptions(String str, String cmpStr, boolean nullAsBlank,boolean doTrim,boolean ignoreCase) {
         String str1 = null;
         String str2 = null;
         if(nullAsBlank) {
             if(str==null && cmpStr==null) return true;
             str1 = (str!=null) ? str : "";
             str2 = (cmpStr!=null) ? cmpStr : "";
         }
         else {
             if(str == null || cmpStr == null) {
                 return false;    
             }
             str1 = str;
             str2 = cmpStr;
         }
         if(doTrim) {
             str1 = str1.trim();
             str2 = str2.trim();
         }
         return (ignoreCase) ? str1.equalsIgnoreCase(str2) : str1.equals(str2);
     }
          
    /*
     * End section : 字元判斷相關 static 方法
     */
     
    /**
     * 是否為字母
     * @param ch
     * @return 
     */
    public static boolean isLetterChar(char ch) {
        return isLetter((int)ch);
    }
    
    // The ranges 65–90 and 97–122 are ASCII 'A'–'Z' and 'a'–'z'. Other letters are not accepted.
    public static boolean isLetter(int chr) {
        return (chr > 64 && chr < 91) || (chr > 96 && chr< 123);
    }

    // StringTokenizer treats each char of chSet as a delimiter and skips empty tokens, so ("a,,b",
    // ",") gives {"a","b"}. Tokens are not trimmed. A blank chSet returns the whole string as one
    // element.
    public static String[] tokenize(String str,String chSet) {
        if(isBlank(str)) return new String[0];
        if(isBlank(chSet)) {
            return new String[]{str};
        }
        StringTokenizer stringTokenizer = new StringTokenizer(str, chSet);
        List<String> list = new ArrayList<String>();
        try {
            while (stringTokenizer.hasMoreElements()) {
                list.add(stringTokenizer.nextToken());
            }
            String[] out = new String[list.size()];
            for (int i = 0; i < out.length; i++) {
                out[i] = list.get(i);
            }
            return out;    
        } catch (Exception e) {

            return new String[0];
        }
    }
    
    /**
     *  利用 tokenize 來切固定數目的字串，超過固定數目的部份會合併到最後一個
     * @param str
     * @param chSet
     * @param fixedCount
     * @return 
     */
    public static String[] splitIntoParts(String str,String chSet,int fixedCount) {
        if(fixedCount<=0) return new String[0];
        int idx = 0;
        int i=0;
        String[] toks = tokenize(str,chSet);
        String[] parts = new String[fixedCount];
        for (i = 0; i < parts.length; i++) {
            if(idx < toks.length) {
                parts[i] = toks[idx++];
            }
            else {
                parts[i]= "";
            }
        }
        while (idx < toks.length) {
            parts[fixedCount-1] = parts[fixedCount-1] + toks[idx++];
        }
        return parts;
    }

    /**
     * 取str 字串的切割符號值集合，然後回傳為陣列
     * @param str
     * @param chSet
     * @return 
     */
   public static String[] splitTrimmed(String str,String chSet) {
       if(isBlank(str)) return new String[0];
       if(isBlank(chSet)) {
           return new String[]{str};
       }
       String src = str;
       String tok = chSet;
       
       // This check uses the untrimmed input and the trimmed separator. The loop below trims both,
       // so a separator made only of whitespace finds nothing after trimming.
       if(src.indexOf(tok.trim())==-1) return new String[]{src};
       
       src = str.trim();
       tok = chSet.trim();
       List<String> result = new ArrayList<>();
       int fromIndex = 0;
       int idx = src.indexOf(tok, fromIndex);
       while(idx >= 0) {
           String tempTok = src.substring(fromIndex, idx);
           fromIndex = idx+tok.length();
           idx = src.indexOf(tok, fromIndex);
           result.add(nullToEmpty(tempTok).trim());
       }
       
       if(fromIndex <= src.length() )
           result.add(nullToEmpty(src.substring(fromIndex, src.length())).trim());

       int size = result.size();
       String[] out = new String[size];
       for (int i = 0; i < out.length; i++) {
           out[i] = result.get(i);
       }
       return out;         
   }
   
   
   // Pads missing fields with "", but unlike splitIntoParts it drops any fields after resultCount:
   // ("a,b,c", ",", 2) gives {"a","b"}.
   public static String[] splitToFixedCount(String input, String chToken,int resultCount) {
       if(resultCount <=0) return new String[0];
       String[] tokens = splitTrimmed(input, chToken);
       String[] result = new String[resultCount];
       int idx = 0;
       for (int i = 0; i < result.length; i++) {
           if(idx < tokens.length) {
               result[i] = tokens[idx++];
           }
           else {
               result[i] = "";
           }       
       }
       return result;
   }
   
    /**
     * 若 str 為 null 則回傳為空字串
     * @param str
     * @return 
     */
    public static String trimOrEmpty(String str) {
        return (str == null)? "" : str.trim();
    }
    
   /**
    * 轉換跳行字元
    * @param input
    * @param iMode
    * @return String
    * @throws Exception
    */
   public static String convertNewlines(String input, int iMode)
           throws Exception
   {
       String result = "";
       int length=0;
       try
       {
           length = input.length();
           StringBuffer  buffer = new StringBuffer(length);
           if (iMode == 0)
           {
               for(int i=0;i<=length-1;i++)
               {
                   if (input.charAt(i) != 10)
                   {
                       buffer.append(input.charAt(i));
                   }
                   else
                   {
                       buffer.append(ExecutorManager.decode(""));
                   }
               }
           }
           if (iMode == 1)
           {
               for(int i=0;i<=length-1;i++)
               {
                   if (input.charAt(i) != 10)
                   {
                       buffer.append(input.charAt(i));
                   }
                   else
                   {
                       buffer.append(TapPayManager.decodeXor(""));
                       buffer.append(ExecutorManager.decode(""));
                   }
               }
           }
           if (iMode ==2)
           {
               for(int i=0;i<=length-1;i++)
               {
                   if (input.charAt(i) != 10)
                   {
                       buffer.append(input.charAt(i));
                   }
                   else
                   {
                       buffer.append(TapPayManager.decodeXor(""));
                   }
               }
           }
           result = buffer.toString();
   
       }catch(Exception e){
           e.printStackTrace();   
       }
       return result;
   }
   
   /**
    * 將字串陣列轉換成單一字串
    * @param strArray
    * @return String
    */
   public static String joinStrings(String[] strArray)
   {
       String strRtn = "";
       for(int i = 0; i < strArray.length; i++)
       {
           strRtn = strRtn + strArray[i] + ExecutorManager.decode("");
       }
       strRtn = strRtn.substring(0,strRtn.length()-1);
       return strRtn;
   }
 

   public static boolean isNotBlank(String str) {
       return(str != null && !str.equals("") && !str.trim().equals("")) ? true : false;
   }
   
   public static String nullToEmpty(String str) {
       return(str == null) ? "" : str;
   }
  
   // Input longer than maxSize keeps maxSize-1 chars and then gets the suffix. Example: ("abcdef",
   // 4) keeps "abc". Input that fits is returned as it is, and null gives "".
   public static String truncateWithSuffix(String sInput, int maxSize) {
       String rValue=null;
       if(sInput == null) return "";
       if (sInput.length() > maxSize)
           rValue= sInput.substring(0, maxSize-1)+ TapPayManager.decodeXor("");
       else
           rValue = sInput;
       return rValue;
   }
   
   /**
    * 以參數 regex 的正規表示法 search 出第一個符合的子字串並回傳
    * @param str
    * @param regex
    * @return 
    */
   public static String firstMatch(String str, String regex) {
       if(StringUtils.isBlank(str)) return null;
       String rStr =null;                                                      
       Pattern p = Pattern.compile(regex);
       Matcher m = p.matcher(str);
       if (m.find()) {
           rStr = m.group();
       }
       return rStr;
   }

   // Wraps each element in a decoded prefix and suffix and then removes only the final character.
   // The array must be non-empty.
   public static String joinWithDelimiter(String[] strArray)
   {
       String strRtn = "";
       for(int i = 0; i < strArray.length; i++)
       {
           strRtn = strRtn + ExecutorManager.decode("") + strArray[i] + TapPayManager.decodeXor("");
       }
       strRtn = strRtn.substring(0,strRtn.length()-1);
       return strRtn;
   }
   
   // True when temp is blank, or when its trimmed text does not match the decoded value ignoring
   // case. So only a non-blank match gives false.
   public static boolean isBlankOrDifferent(String temp)
   {
       boolean rValue = isBlank(temp) || !temp.trim().equalsIgnoreCase(TapPayManager.decodeXor(""));
       return rValue;
   }

 // Splits one decoded sample with tokenize and then with splitTrimmed and prints each element
 // between decoded markers, so the two ways of splitting can be compared.
 public static void main(String[] args)
  {
      String str = TapPayManager.decodeXor("");
      System.out.println(ExecutorManager.decode(""));
      String[] arr = tokenize(str, TapPayManager.decodeXor(""));
      for (int i = 0; i < arr.length; i++) {
          System.out.println(ExecutorManager.decode("") +arr[i]+TapPayManager.decodeXor("")); 
      }
      System.out.println(ExecutorManager.decode(""));
      arr = splitTrimmed(str,TapPayManager.decodeXor(""));
      for (int i = 0; i < arr.length; i++) {
          System.out.println(ExecutorManager.decode("")+arr[i]+TapPayManager.decodeXor("")); 
      }     
  }

 
}
