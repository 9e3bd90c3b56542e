/*
 * Builds '$'-separated request messages, sends one over a KSNet connection and pulls an
 * authorization code and a reference number out of the reply. makeMSGIssue and makeMSGUpdate each
 * assemble a body of fields in a 250-byte buffer: channel, timestamp, company, product and vendor,
 * clock digits, and the configured tags. They then prepend a header holding two four-digit ASCII
 * lengths and a second timestamp. raProcIssue and raProcUpdateBill pass that output to sendRAmsg,
 * which stores authCode and refNum, so the getters return null until a send has parsed a reply.
 * The static fields are shared by every instance, while timeDigits, date and timestamp are
 * overwritten on each build.
 */
package com.selvetra.ks;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public final class KSRmpYessign
{
    private static String   prefix              ="";
    private static String   suffix              ="";
    private static String   middle              ="";
    private static String   footer              ="";
    private static String   channel             ="internet";
    private static String   product             ="yessign";
    private static String   company             ="samplevendor";
    private static String spacer            ="";
    private static String   vendorName          = "Mobisign";
    private static String   sessionTag          ="";
    private static String   siteAddress         = "예시시 예시구 예시동 예시빌딩";
    /**
     * Holds 13 ASCII digits of the current millisecond clock, lowest digit first, and is refilled
     * by each message build.
     */
    private byte[]    timeDigits        = new byte[13];
    private KSNet connection;
    /**
     * refNum and authCode are set only when sendRAmsg parses a reply and stay null before that.
     */
    private String refNum             = null;
    private String authCode           = null;
    private String  date;
    private String timestamp;
    /**
     * Formats the current local time as the year followed by month, day, hour, minute and second.
     * Each of those five fields below 10 is preceded by the result of a decode helper called on an
     * empty string, and two-digit values are appended as they stand.
     */
    public String dateParsing(){
        Calendar calendar = Calendar.getInstance();
        String searchDate="";
        String temp;
        int year,month,day,hour,min,sec;
        year=calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added and January becomes 1.
        month=calendar.get(Calendar.MONTH)+1;
        day=calendar.get(Calendar.DAY_OF_MONTH);
        hour=calendar.get(Calendar.HOUR_OF_DAY);
        min=calendar.get(Calendar.MINUTE);
        sec=calendar.get(Calendar.SECOND);
        if(month<10) temp=KSTdes.decodeXor("")+Integer.toString(month);
        else temp=Integer.toString(month);
        if(day<10) temp=temp+KSPkcs1PublicKey.decodeString("")+Integer.toString(day);
        else temp+=Integer.toString(day);

        if(hour<10) temp+=KSTdes.decodeXor("")+Integer.toString(hour);
        else temp+=Integer.toString(hour);
        if(min<10) temp+=KSPkcs1PublicKey.decodeString("")+Integer.toString(min);
        else temp+=Integer.toString(min);
        if(sec<10) temp+=KSTdes.decodeXor("")+Integer.toString(sec);
        else temp+=Integer.toString(sec);
        // The year goes in front without padding, followed by the accumulated fields.
        searchDate = Integer.toString(year)+temp;
        return searchDate;
    }
    public String getAuthCode()
    {
        return authCode;
    }

    public String getRefNum()
    {
        return refNum;
    }
    /**
     * The body layout is built field by field with idx tracking the next free byte, and every
     * written separator advances it.
     */
    public byte[] makeMSGIssue()
    {
        int i;
        int length;
        // The body buffer is fixed at 250 bytes, so fields whose combined length runs past it
        // raise ArrayIndexOutOfBoundsException.
        byte[] message = new byte[250];

        System.arraycopy( channel.getBytes(), 0, message, 0, channel.length());
        int idx = channel.length() ;

        message[idx++]='$';

        date = dateParsing();
        System.arraycopy(date.getBytes(), 0, message, idx, date.length());

        idx += date.length();

        message[idx++]='$';
        message[idx++]='$';
        message[idx++]='1';
        message[idx++]='$';

        System.arraycopy(company.getBytes(),0,message, idx, company.length());
        idx += company.length();

        message[idx++]='$';
        // The product field is copied and skipped by its encoded byte length, while the other
        // fields use their character count.
        System.arraycopy(product.getBytes(),0,message, idx, product.getBytes().length);
        idx += product.getBytes().length;

        message[idx++]='(';
        System.arraycopy(vendorName.getBytes(),0,message, idx, vendorName.length());
        idx += vendorName.length();

        message[idx++]=')';

        length = 13;

        long time = (new java.util.Date()).getTime();
        // Takes 13 decimal digits of the millisecond clock from the least significant up, stored
        // as ASCII by adding 0x30. For example, a clock ending in ...123 gives timeDigits[0]='3',
        // [1]='2' and [2]='1'.
        for (i=0; i<length; i++)
        {
            timeDigits[i] = (byte)(time%10+0x30);
            time /= 10;
        }

        message[idx++]='$';
        message[idx++]='0';
        message[idx++]='4';

        // After the literal "04", the sixth-lowest clock digit is written.
        message[idx++]=timeDigits[5];

        byte temp[] = new byte[12];

        for(int q=0;q<12;q++)
        {
            temp[q]=timeDigits[q];
        }
        // Copies the 12 lowest clock digits, and the position then moves by spacer's length rather
        // than by the 12 bytes copied.
        System.arraycopy(temp, 0, message, idx, temp.length);
        idx += spacer.length();

        message[idx++]='$';
        // This field holds all 13 digits in lowest-first order.
        System.arraycopy(timeDigits, 0, message, idx, timeDigits.length);

        idx += timeDigits.length;
        message[idx++]='$';

        message[idx++]='0';
        message[idx++]='4';

        message[idx++]='$';
        System.arraycopy(prefix.getBytes(), 0, message, idx, prefix.length());
        idx = idx + prefix.length();
        message[idx++] = '$';
        System.arraycopy(suffix.getBytes(), 0, message, idx, suffix.length());
        // The loop body runs exactly once because of the break at its end.
        for(;;)
        {
            idx = idx + suffix.length();
            message[idx++] = '$';
            System.arraycopy(middle.getBytes(), 0, message, idx, middle.length());
            idx = idx + middle.length();
            message[idx++] = '$';
            System.arraycopy(sessionTag.getBytes(), 0, message, idx, sessionTag.length());
            idx = idx + sessionTag.length();
            message[idx++] = '$';
            // Exactly 20 bytes of the address's default-charset encoding are copied, so an
            // encoding shorter than 20 bytes throws.
            System.arraycopy(siteAddress.getBytes(), 0, message, idx, 20);
            break;
        }
        idx = idx + 20;
        message[idx++] = '$';
        System.arraycopy(footer.getBytes(), 0, message, idx, footer.length());
        idx = idx + footer.length();
        message[idx++]='$';
        message[idx++]='$';
        message[idx++]='$';
        // The last '$' is written at index idx without incrementing, so it lies outside the idx
        // body bytes copied into the result.
        message[idx]='$';

        // The result is 29 header bytes plus idx body bytes. The header is 4 length digits, "20",
        // the timestamp, "0001", 4 more length digits and '$', which add to 29 when dateParsing
        // returns 14 characters.
        byte[] new_message = new byte[29+idx];
        byte[] temp_length = new byte[4];

        // The leading length field carries the total message size minus one.
        int mash = new_message.length - 1;

        // Splits the value into 4 decimal digits, least significant first, and writes them back
        // reversed so the field reads most significant first. For example, 157 gives temp_length
        // '7','5','1','0' and the header "0157". Values of 10000 or more keep only their low four
        // digits.
        for (i = 0; i < 4; i++) {
            temp_length[i] = (byte)(mash % 10 + 0x30);
            mash /= 10;
        }

        new_message[0]=temp_length[3];
        new_message[1]=temp_length[2];
        new_message[2]=temp_length[1];
        new_message[3]=temp_length[0];

        int new_idx = 4;

        new_message[new_idx++]='2';
        new_message[new_idx++]='0';
        // The header timestamp comes from a second dateParsing call, so it can differ from the
        // body's date if the clock advances in between.
        timestamp = dateParsing();
        System.arraycopy(timestamp.getBytes(), 0, new_message, new_idx, timestamp.length());

        new_idx += timestamp.length();
        new_message[new_idx++]='0';
        new_message[new_idx++]='0';
        new_message[new_idx++]='0';
        new_message[new_idx++]='1';

        // The second length field holds the body length idx, encoded the same way as the first.
        mash = idx;

        for (i = 0; i < 4; i++) {
            temp_length[i] = (byte)(mash % 10 + 0x30);
            mash /= 10;
        }

        new_message[new_idx++]=temp_length[3];
        new_message[new_idx++]=temp_length[2];
        new_message[new_idx++]=temp_length[1];
        new_message[new_idx++]=temp_length[0];
        new_message[new_idx++]='$';

        // Appends the body after the 29 header bytes.
        System.arraycopy(message, 0, new_message, new_idx, idx);

        return (byte[])new_message;
    }
    /**
     * Builds the same layout as makeMSGIssue, except that the product field is advanced by its
     * character count rather than its byte count.
     */
    public byte[] makeMSGUpdate()
    {
        int i;
        int length;
        byte[] message = new byte[250];

        System.arraycopy( channel.getBytes(), 0, message, 0, channel.length());
        int idx = channel.length() ;

        message[idx++]='$';
        date = dateParsing();
        System.arraycopy(date.getBytes(), 0, message, idx, date.length());

        idx += date.length();
        message[idx++]='$';
        message[idx++]='$';
        message[idx++]='1';
        message[idx++]='$';

        System.arraycopy(company.getBytes(),0,message, idx, company.length());
        idx += company.length();

        message[idx++]='$';
        System.arraycopy(product.getBytes(),0,message, idx, product.length());
        idx += product.length();

        message[idx++]='(';
        System.arraycopy(vendorName.getBytes(),0,message, idx, vendorName.length());
        idx += vendorName.length();

        message[idx++]=')';

        length = 13;

        long time = (new java.util.Date()).getTime();
        for (i=0; i<length; i++)
        {
            timeDigits[i] = (byte)(time%10+0x30);
            time /= 10;
        }

        message[idx++]='$';
        message[idx++]='0';
        message[idx++]='4';

        message[idx++]=timeDigits[5];

        byte temp[] = new byte[12];

        for(int q=0;q<12;q++)
        {
            temp[q]=timeDigits[q];
        }
        System.arraycopy(temp, 0, message, idx, temp.length);
        idx += spacer.length();
        message[idx++]='$';
        System.arraycopy(timeDigits, 0, message, idx, timeDigits.length);

        idx += timeDigits.length;
        message[idx++]='$';

        message[idx++]='0';
        message[idx++]='4';

        message[idx++]='$';
        System.arraycopy(prefix.getBytes(), 0, message, idx, prefix.length());
        idx = idx + prefix.length();
        message[idx++] = '$';
        System.arraycopy(suffix.getBytes(), 0, message, idx, suffix.length());
        for(;;)
        {
            idx = idx + suffix.length();
            message[idx++] = '$';
            System.arraycopy(middle.getBytes(), 0, message, idx, middle.length());
            idx = idx + middle.length();
            message[idx++] = '$';
            System.arraycopy(sessionTag.getBytes(), 0, message, idx, sessionTag.length());
            idx = idx + sessionTag.length();
            message[idx++] = '$';
            System.arraycopy(siteAddress.getBytes(), 0, message, idx, 20);
            break;
        }
        idx = idx + 20;
        message[idx++] = '$';
        System.arraycopy(footer.getBytes(), 0, message, idx, footer.length());
        idx = idx + footer.length();
        message[idx++]='$';
        message[idx++]='$';
        message[idx++]='$';
        message[idx]='$';

        byte[] new_message = new byte[29+idx];
        byte[] temp_length = new byte[4];

        int mash = new_message.length - 1;

        for (i = 0; i < 4; i++) {
            temp_length[i] = (byte)(mash % 10 + 0x30);
            mash /= 10;
        }

        new_message[0]=temp_length[3];
        new_message[1]=temp_length[2];
        new_message[2]=temp_length[1];
        new_message[3]=temp_length[0];

        int new_idx = 4;

        new_message[new_idx++]='2';
        new_message[new_idx++]='0';
        timestamp = dateParsing();

        System.arraycopy(timestamp.getBytes(), 0, new_message, new_idx, timestamp.length());
        new_idx += timestamp.length();
        new_message[new_idx++]='0';
        new_message[new_idx++]='0';
        new_message[new_idx++]='0';
        new_message[new_idx++]='1';

        mash = idx;

        for (i = 0; i < 4; i++) {
            temp_length[i] = (byte)(mash % 10 + 0x30);
            mash /= 10;
        }
        new_message[new_idx++]=temp_length[3];
        new_message[new_idx++]=temp_length[2];
        new_message[new_idx++]=temp_length[1];
        new_message[new_idx++]=temp_length[0];
        new_message[new_idx++]='$';

        System.arraycopy(message, 0, new_message, new_idx, idx);

        return (byte[])new_message;
    }
    /**
     * Builds an issue message and sends it; afterwards authCode and refNum reflect the reply.
     */
    public void raProcIssue(String IP, int port) throws java.io.IOException, Exception
    {
        sendRAmsg(makeMSGIssue(), IP, port);
    }

    /**
     * Builds an update message with makeMSGUpdate and sends it the same way as raProcIssue.
     */
    public void raProcUpdateBill(String IP, int port) throws java.io.IOException, Exception
    {
        sendRAmsg(makeMSGUpdate(), IP, port);
    }
    /**
     * Opens a fresh connection, writes the whole message, then reads a four-byte ASCII length
     * prefix followed by that many body bytes.
     */
    public void sendRAmsg(byte[] message, String IP, int port) throws java.io.IOException,Exception
    {
        byte[] temp;
        connection = new KSNet(IP, port);
        connection.write(message);
        temp = new byte[4];
        connection.readFully(temp);
        for (int k = 0; k < temp.length; k++)
        {
            // Any non-digit in the prefix closes the connection and fails with an IOException.
            if (temp[k] < '0' || temp[k] > '9')
            {
                connection.close();
                throw new IOException("invalid response length");
            }
        }
        // For example, the prefix "0042" gives 0*1000 + 0*100 + 4*10 + 2 = 42 body bytes.
        int recv_data_length = ((temp[0] - 0x30) * 1000)+ ((temp[1] - 0x30) * 100)+ ((temp[2] - 0x30) * 10)+ (temp[3] - 0x30);
        temp = new byte[recv_data_length];
        connection.readFully(temp);
        int idx = 0;
        String bufferS = new String(temp);
        // The nested lastIndexOf calls find the third '$' counting back from the end of the reply.
        idx = bufferS.lastIndexOf('$',bufferS.lastIndexOf('$',bufferS.lastIndexOf('$')-1)-1);
        if (idx + 20 > bufferS.length())
        {
            connection.close();
            throw new IOException("invalid response");
        }
        // authCode is the 19 characters after that '$', and the bound check above keeps the
        // substring inside the reply.
        authCode =  bufferS.substring(idx+1,idx+20);
        // Steps back to the '$' before the auth code's separator, and refNum is the 8 characters
        // after it.
        idx = bufferS.lastIndexOf('$',idx-1);
        if (idx + 9 > bufferS.length())
        {
            connection.close();
            throw new IOException("invalid response");
        }
        refNum = bufferS.substring(idx+1,idx+9);
        connection.close();
    }
}
