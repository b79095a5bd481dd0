package fr.zenberel.modules.common.xmlparser;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * A base inflater.
 * It offers utils to read from Android asset, to get resources from text identifiers, and basic parsing.
 */
public abstract class BaseParser<E> extends BaseXmlParser<E> {

    private final Context context;
    private final String appPackageName;

    /**
     * constructor with context argument
     *
     * @param context
     */
    protected BaseParser(Context context) {
        this.context = context;
        // The package name is read once here; every resource lookup below searches only this
        // package, so resources from libraries or the platform are not found.
        appPackageName = context.getPackageName();
    }

    /**
     * Parse an asset file
     *
     * @param fileName the name of the file
     * @return the object built
     * @throws Exception
     */
    public E parseAssetFile(String fileName) throws Exception {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            // If open throws, the stream stays null; closeQuietly accepts null, so the finally
            // block still runs cleanly and the original exception propagates.
            inputStream = assetManager.open(fileName);
            return parseInputStream(inputStream);
        }
        finally {
            // Closes the stream whether parsing returned or threw, because the caller never sees
            // the stream.
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Parse a file
     *
     * @param file the file to parse
     * @return the object built
     * @throws Exception
     */
    public E parseFile(File file) throws Exception {
        FileInputStream fileInputStream = null;
        try {
            // The stream is closed in the finally block whether or not parseInputStream succeeds.
            fileInputStream = FileUtils.openInputStream(file);
            return parseInputStream(fileInputStream);
        }
        finally {
            IOUtils.closeQuietly(fileInputStream);
        }
    }

    /**
     * Getting a color from its resource name
     *
     * @param colorName color name
     * @return the color resource Id
     */
    public int getColorRef(String colorName) {
        // getIdentifier returns 0 when no resource of this name and type exists, so callers must
        // check for 0 before using the id.
        return context.getResources().getIdentifier(colorName, "color", appPackageName);
    }

    /**
     * Getting a drawable from its resource name
     *
     * @param drawableName drawable name
     * @return the drawable resource Id
     */
    public int getDrawableRef(String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", appPackageName);
    }

    /**
     * Getting a string from its resource name
     *
     * @param stringName string name
     * @return the string resource Id
     */
    public int getStringRef(String stringName) {
        return context.getResources().getIdentifier(stringName, "string", appPackageName);
    }

    /**
     * @param text The input
     * @return an integer, or null if the input is invalid
     */
    protected Integer parseInteger(String text) {
        // Passing null as the default makes invalid input yield null instead of a value.
        return parseInteger(text, null);
    }

    /**
     * @param text The input
     * @return an integer, or defaultval if the input is invalid
     */
    protected Integer parseInteger(String text, Integer defaultval) {
        return ParserUtils.parseInteger(text, defaultval);
    }

    /**
     * @param text The input
     * @return a long, or null if the input is invalid
     */
    protected Long parseLong(String text) {
        return parseLong(text, null);
    }

    /**
     * @param text The input
     * @return a long, or defaultval if the input is invalid
     */
    protected Long parseLong(String text, Long defaultval) {
        return ParserUtils.parseLong(text, defaultval);
    }

    /**
     * @param text The input
     * @return a float, or null if the input is invalid
     */
    protected Float parseFloat(String text) {
        return parseFloat(text, null);
    }

    /**
     * @param text The input
     * @return a float, or defaultval if the input is invalid
     */
    protected Float parseFloat(String text, Float defaultval) {
        return ParserUtils.parseFloat(text, defaultval);
    }

    /**
     * @param text The input
     * @return a double, or null if the input is invalid
     */
    protected Double parseDouble(String text) {
        return parseDouble(text, null);
    }

    /**
     * @param text The input
     * @return a double, or defaultval if the input is invalid
     */
    protected Double parseDouble(String text, Double defaultval) {
        return ParserUtils.parseDouble(text, defaultval);
    }

}
