package app.core;

import java.util.Hashtable;

public class SettingsStore
{
    private static final String KEY_ONE = ExecutorManager.decode("");
    private static final String KEY_TWO = PaymentBuilder.xorDecode("");
    private static final String KEY_THREE = ExecutorManager.decode("");
    private static final String KEY_FOUR = PaymentBuilder.xorDecode("");
    private static final String KEY_FIVE = ExecutorManager.decode("");
    private static final String KEY_SIX = PaymentBuilder.xorDecode("");
    private static final String KEY_SEVEN = ExecutorManager.decode("");
    private static final String KEY_EIGHT = PaymentBuilder.xorDecode("");
    private static final String KEY_NINE = ExecutorManager.decode("");
    private static final String KEY_TEN = PaymentBuilder.xorDecode("");
    private static final String KEY_ELEVEN = ExecutorManager.decode("");
    private static final String KEY_TWELVE = PaymentBuilder.xorDecode("");
    private static final String KEY_THIRTEEN = ExecutorManager.decode("");

    public Hashtable<String, String> values;

    SettingsStore()
    {
        this.values = new Hashtable<>();
    }

    private String getValue(String key)
    {
        return this.values == null ? "" : this.values.get(key);
    }

    public static SettingsStore getInstance()
    {
        return SingletonHolder.getInstance();
    }

    private boolean isNumeric(String str)
    {
        if (str.length() == 0)
            return false;
        try
        {
            Long.parseLong(str);
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }

    private void putValue(String key, String value)
    {
        if (this.values == null || value == null)
            return;

        this.values.put(key, value);
    }

    public String getEmail()
    {
        return this.getValue(ExecutorManager.decode(""));
    }

    public void setEmail(String email)
    {
        this.putValue(PaymentBuilder.xorDecode(""), email);
    }

    public String getPhone()
    {
        return this.getValue(ExecutorManager.decode(""));
    }

    public void setPhone(String phone)
    {
        this.putValue(ExecutorManager.decode(""), phone);
    }

    public String getAddress()
    {
        return this.getValue(ExecutorManager.decode(""));
    }

    public void setAddress(String address)
    {
        this.putValue(PaymentBuilder.xorDecode(""), address);
    }

    public String getCity()
    {
        return this.getValue(PaymentBuilder.xorDecode(""));
    }

    public void setCity(String city)
    {
        this.putValue(ExecutorManager.decode(""), city);
    }

    public String getZip()
    {
        return this.getValue(ExecutorManager.decode(""));
    }

    public String getCountry()
    {
        return this.getValue(ExecutorManager.decode(""));
    }

    public String getRegion()
    {
        return this.getValue(PaymentBuilder.xorDecode(""));
    }

    public void clear()
    {
        if (this.values == null)
            return;

        this.values.clear();
    }

    public void setCountry(String country)
    {
        this.putValue(ExecutorManager.decode(""), country);
    }

    public String getName()
    {
        return this.getValue(PaymentBuilder.xorDecode(""));
    }

    public void setName(String name)
    {
        this.putValue(PaymentBuilder.xorDecode(""), name);
    }

    public boolean setNumericCode(String code)
    {
        if (this.isNumeric(code))
        {
            this.putValue(PaymentBuilder.xorDecode(""), code);
            return true;
        }
        else
        {
            return false;
        }
    }

    public String getTitle()
    {
        return this.getValue(ExecutorManager.decode(""));
    }

    public void setTitle(String title)
    {
        this.putValue(PaymentBuilder.xorDecode(""), title);
    }

    public String getNickname()
    {
        return this.getValue(PaymentBuilder.xorDecode(""));
    }

    public void setNickname(String nickname)
    {
        this.putValue(ExecutorManager.decode(""), nickname);
    }

    public String getNote()
    {
        return this.getValue(ExecutorManager.decode(""));
    }

    public void setNote(String note)
    {
        this.putValue(PaymentBuilder.xorDecode(""), note);
    }

    public boolean setNumericAmount(String amount)
    {
        if (this.isNumeric(amount))
        {
            this.putValue(PaymentBuilder.xorDecode(""), amount);
            return true;
        }
        else
        {
            return false;
        }
    }

    public String getFax()
    {
        return this.getValue(ExecutorManager.decode(""));
    }

    public void setFax(String fax)
    {
        this.putValue(PaymentBuilder.xorDecode(""), fax);
    }

    public String getMobile()
    {
        return this.getValue(ExecutorManager.decode(""));
    }

    public void setMobile(String mobile)
    {
        this.putValue(PaymentBuilder.xorDecode(""), mobile);
    }

    @Override
    public String toString()
    {
        return new StringBuilder().insert(0, PaymentBuilder.xorDecode(""))
          .append(this.getMobile())
          .append(ExecutorManager.decode(""))
          .append(PaymentBuilder.xorDecode(""))
          .append(ExecutorManager.decode(""))
          .append(this.getCity())
          .append(PaymentBuilder.xorDecode(""))
          .append(ExecutorManager.decode(""))
          .append(PaymentBuilder.xorDecode(""))
          .append(this.getFax())
          .append(ExecutorManager.decode(""))
          .append(PaymentBuilder.xorDecode(""))
          .append(ExecutorManager.decode(""))
          .append(this.getCountry())
          .append(PaymentBuilder.xorDecode(""))
          .append(ExecutorManager.decode(""))
          .append(PaymentBuilder.xorDecode(""))
          .append(this.getEmail())
          .append(ExecutorManager.decode(""))
          .append(PaymentBuilder.xorDecode(""))
          .append(ExecutorManager.decode(""))
          .append(this.getPhone())
          .append(PaymentBuilder.xorDecode(""))
          .append(ExecutorManager.decode(""))
          .append(PaymentBuilder.xorDecode(""))
          .append(this.getName())
          .append(ExecutorManager.decode(""))
          .append(PaymentBuilder.xorDecode(""))
          .append(ExecutorManager.decode(""))
          .append(this.getZip())
          .append(PaymentBuilder.xorDecode(""))
          .append(ExecutorManager.decode(""))
          .append(PaymentBuilder.xorDecode(""))
          .append(this.getRegion())
          .append(ExecutorManager.decode(""))
          .append(PaymentBuilder.xorDecode(""))
          .append(ExecutorManager.decode(""))
          .append(this.getTitle())
          .append(PaymentBuilder.xorDecode(""))
          .append(ExecutorManager.decode(""))
          .append(PaymentBuilder.xorDecode(""))
          .append(this.getNickname())
          .toString();
    }
}
