package app.core;

import android.graphics.Color;
import android.graphics.Typeface;

public class TextStyle
{
    private static final float SIZE_SMALL = 20.0F;
    private static final int GRAVITY_NONE = 0;
    private static final float SIZE_MEDIUM = 22.0F;

    private static final float SIZE_LARGE = 24.0F;

    private String fontName;
    private float scale;
    private int gravity;
    private float textSize;
    private Typeface typeface;
    private int color;

    public TextStyle()
    {
        this.fontName = null;
        this.scale = 0.7F;
        this.gravity = GRAVITY_NONE;
        this.textSize = SIZE_MEDIUM;
        this.typeface = Typeface.DEFAULT;
        this.color = Color.WHITE;
    }

    // Reverses the alternating XOR obfuscation, walking from the last character backwards.
    public static String unscramble(String input)
    {
        char[] chars = new char[input.length()];
        int index = chars.length - 1;

        while (index >= 0)
        {
            char xored = (char) (input.charAt(index) ^ 0x1d);
            int newIndex = index - 1;

            chars[index] = xored;
            if (newIndex < 0)
                break;

            index = newIndex - 1;
            chars[newIndex] = (char) (input.charAt(newIndex) ^ 9);
        }

        return new String(chars);
    }

    public void setTypeface(String typeValue)
    {
        if (typeValue == null)
            return;

        if (typeValue.equalsIgnoreCase(ServiceHolder3.decode("")))
        {
            this.typeface = Typeface.DEFAULT_BOLD;
        }
        else
        {
            this.typeface = Typeface.DEFAULT;
        }
    }

    public void setColor(String hexColor)
    {
        if (hexColor == null)
            return;

        if (hexColor.length() != 6)
            return;

        hexColor = new StringBuilder()
                .insert(0, XorStringHolder.decode(""))
                .append(hexColor)
                .toString();

        try
        {
            this.color = Color.parseColor(hexColor);
        }
        catch (IllegalArgumentException e)
        {
            this.color = Color.WHITE;
        }
    }

    public float getScale()
    {
        return this.scale;
    }

    public int getGravity()
    {
        return this.gravity;
    }

    public Typeface getTypeface()
    {
        return this.typeface;
    }

    public String getFontName()
    {
        return this.fontName;
    }

    public void setGravity(int gravityValue)
    {
        this.gravity = gravityValue;
    }

    public void setTextSize(String sizeValue)
    {
        if (sizeValue == null)
            return;

        if (sizeValue.equalsIgnoreCase(ServiceHolder3.decode("")))
        {
            this.textSize = SIZE_SMALL;
        }
        else if (sizeValue.equalsIgnoreCase(XorStringHolder.decode("")))
        {
            this.textSize = SIZE_LARGE;
        }
        else
        {
            this.textSize = SIZE_MEDIUM;
        }
    }

    public void setScale(String scaleValue)
    {
        if (scaleValue == null || scaleValue.length() == 0)
            return;

        try
        {
            this.scale = Float.parseFloat(scaleValue) * 0.1F;
        }
        catch (NumberFormatException e)
        {
            this.scale = 0.7F;
        }
    }

    public float getTextSize()
    {
        return this.textSize;
    }

    public int getColor()
    {
        return this.color;
    }

    public void setFontName(String fontName)
    {
        if (fontName == null || fontName.length() == 0)
            return;

        this.fontName = fontName;
    }
}
