/*
 * Converts a stored sketch answer into SVG markup sized for a target canvas. convertToSvg chooses
 * among three paths: Literally Canvas shapes JSON is rebuilt into SVG elements by buildSvgMarkup,
 * SVG with an annotation has the annotation removed, and other text passes through; the last two
 * get their viewBox and size set by SvgUtils. buildSvgMarkup derives horizontal and vertical scale
 * factors and dispatches each shape by className to an append method, which writes one element
 * into the shared buffer. Ids, colors and text content are XML-escaped where inserted.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.PageSize;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.vc.img.SvgUtils;

import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SketchpadSvgConverter extends SvgExerciseRenderer
{
    private static ILogger logger = ILPLogManager.getLogger(SketchpadSvgConverter.class);

    @Override
    public String convertToSvg(String text, float canvasWidth, float canvasHeight, float contentWidth, float contentHeight)
    {
        if (SvgUtils.isShapesJson(text))
        {
            return buildSvgMarkup(text, canvasWidth, canvasHeight, contentWidth, contentHeight);
        }
        if (SvgUtils.hasAnnotation(text))
        {
            return SvgUtils.setViewBoxAndSize(SvgUtils.removeAnnotation(text), canvasWidth, canvasHeight, contentWidth, contentHeight);
        }
        return SvgUtils.setViewBoxAndSize(text, canvasWidth, canvasHeight, contentWidth, contentHeight);
    }

    static String buildSvgMarkup(String text, float canvasWidth, float canvasHeight, float contentWidth, float contentHeight)
    {
        StringBuffer buffer = new StringBuffer(1000);

        // PageSize carries scale factors, not a size: a canvas of 600×400 with content of 300×200
        // gives factors 2 and 2, and every x coordinate is multiplied by the first and every y by
        // the second.
        PageSize contentSize = new PageSize(canvasWidth / contentWidth, canvasHeight / contentHeight);
        String svgTemplate = "<svg width=\"%d\" height=\"%d\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" xmlns=\"http://www.w3.org/2000/svg\"><g>";
        // The canvas width and height are truncated to whole numbers for the outer svg element.
        buffer.append(String.format(Locale.ENGLISH, svgTemplate, (int) canvasWidth, (int) canvasHeight));

        // A JSONException stops the remaining shapes, but the closing </g></svg> is still
        // appended.
        try
        {
            JSONObject shapes = new JSONObject(text);
            // A missing "shapes" array, or a shape lacking className, data or id, throws and ends
            // processing.
            JSONArray shapeArray = shapes.getJSONArray("shapes");
            for (int i = 0; i < shapeArray.length(); i++)
            {
                JSONObject e = shapeArray.getJSONObject(i);
                String className = e.getString("className");
                JSONObject data = e.getJSONObject("data");
                String id = StringEscapeUtils.escapeXml10(e.getString("id"));

                if (className.equals("LinePath"))
                {
                    appendLinePath(buffer, data, id, contentSize);
                }
                else if (className.equals("Line"))
                {
                    appendLine(buffer, data, id, contentSize);
                }
                else if (className.equals("Text"))
                {
                    appendText(buffer, data, id, contentSize);
                }
                else if (className.equals("Image"))
                {
                    appendImage(buffer, data, id, contentSize);
                }
                else if (className.equals("Rectangle"))
                {
                    appendRectangle(buffer, data, id, contentSize);
                }
                else
                {
                    // Unknown class names are skipped with an info log and do not end the loop.
                    logger.info("Undefined sketchpad element, ignoring: " + className);
                }

            }
        }
        catch (JSONException ex)
        {
            logger.warn("Could not convert Literally Canvas to SVG", ex);
        }

        buffer.append("</g></svg>");
        return buffer.toString();
    }

    private static void appendLinePath(StringBuffer buffer, JSONObject data, String id, PageSize contentSize) throws JSONException
    {
        // Each getter throws JSONException when its key is missing, ending the whole conversion.
        boolean smooth = data.getBoolean("smooth");
        int order = data.getInt("order");
        int pointSize = data.getInt("pointSize");
        int tailSize = data.getInt("tailSize");
        String pointColor = StringEscapeUtils.escapeXml10(data.getString("pointColor"));
        JSONArray pointCoordinatePairs = data.getJSONArray("pointCoordinatePairs");

        // The first point opens the path with an M move and each later point adds an L segment,
        // e.g. points [[10,20],[30,40]] with factors 2 give d="M20,40 L60,80 ".
        boolean isStart = true;
        for (int j = 0; j < pointCoordinatePairs.length(); j++)
        {
            JSONArray pairs = pointCoordinatePairs.getJSONArray(j);

            // Coordinates are read as ints, scaled, then truncated toward zero.
            int newX = (int) (pairs.getInt(0) * contentSize.width);
            int newY = (int) (pairs.getInt(1) * contentSize.height);

            if (isStart)
            {
                isStart = false;
                buffer.append(String.format(Locale.ENGLISH, "<path "));
                if (smooth)
                {
                    buffer.append(String.format(Locale.ENGLISH, " stroke-linecap=\"round\""));
                }
                buffer.append(String.format(Locale.ENGLISH, " d=\"M%d,%d ", newX, newY));
            }
            else
            {
                buffer.append(String.format(Locale.ENGLISH, "L%d,%d ", newX, newY));
            }
        }

        // pointSize becomes the stroke width without scaling.
        buffer.append(String.format(Locale.ENGLISH, "\" id=\"%s\"  stroke-width=\"%s\" stroke=\"%s\" fill=\"none\"/>", id, pointSize, pointColor));
    }

    private static void appendLine(StringBuffer buffer, JSONObject data, String id, PageSize contentSize) throws JSONException
    {
        int x1 = (int) (data.getInt("x1") * contentSize.width);
        int y1 = (int) (data.getInt("y1") * contentSize.height);
        int x2 = (int) (data.getInt("x2") * contentSize.width);
        int y2 = (int) (data.getInt("y2") * contentSize.height);
        // The stroke width is scaled by the horizontal factor only.
        int strokeWidth = (int) (data.getInt("strokeWidth") * contentSize.width);
        String color = StringEscapeUtils.escapeXml10(data.getString("color"));
        String capStyle = data.getString("capStyle");
        Object dash = data.get("dash");
        JSONArray endCapShapes = data.getJSONArray("endCapShapes");

        buffer.append(String.format(Locale.ENGLISH, "<line x1=\"%d\" y1=\"%d\" x2=\"%d\" y2=\"%d\" id=\"%s\"  stroke-width=\"%s\" stroke=\"%s\" fill=\"none\"", x1, y1, x2, y2, id, strokeWidth, color));

        // A dash pattern is written only when dash is an array with at least two entries, and only
        // its first two values are used.
        if (dash instanceof JSONArray)
        {
            if (((JSONArray) dash).length() > 1)
            {
                int dash1 = ((JSONArray) dash).getInt(0);
                int dash2 = ((JSONArray) dash).getInt(1);
                buffer.append(String.format(Locale.ENGLISH, " stroke-dasharray=\"%d,%d\"", dash1, dash2));
            }
        }

        if (capStyle.equals("round"))
        {
            buffer.append(String.format(Locale.ENGLISH, " stroke-linecap=\"round\""));
        }

        buffer.append("/>");

        // Draw arrow?
        if (endCapShapes.length() > 1)
        {
            endCapShapes.opt(0);
            Object shape = endCapShapes.opt(1);
            if (shape.equals("arrow"))
            {
                // Direction from start to end, e.g. a line pointing right gives 0 and a line
                // pointing down the y axis gives π/2.
                float angle = (float) Math.atan2(y2 - y1, x2 - x1);
                appendArrow(buffer, x2, y2, angle, color, strokeWidth, contentSize);
            }
        }
    }

    /**
     * Image shapes add nothing to the output.
     */
    private static void appendImage(StringBuffer buffer, JSONObject data, String id, PageSize contentSize) throws JSONException
    {
    }

    private static void appendRectangle(StringBuffer buffer, JSONObject data, String id, PageSize contentSize) throws JSONException
    {
        int x = (int) (data.getInt("x") * contentSize.width);
        int y = (int) (data.getInt("y") * contentSize.height);
        int width = (int) (data.getInt("width") * contentSize.width);
        int height = (int) (data.getInt("height") * contentSize.height);
        // As with lines, the stroke width uses the horizontal factor only.
        int strokeWidth = (int) (data.getInt("strokeWidth") * contentSize.width);
        String strokeColor = StringEscapeUtils.escapeXml10(data.getString("strokeColor"));
        String fillColor = StringEscapeUtils.escapeXml10(data.getString("fillColor"));

        buffer.append(String.format(Locale.ENGLISH, "<rect x=\"%d\" y=\"%d\" width=\"%d\" height=\"%d\" id=\"%s\" style=\"stroke-width:%s;stroke:%s;fill:%s\" />", x, y, width, height, id, strokeWidth, strokeColor, fillColor));
    }

    private static void appendArrow(StringBuffer buffer, float x, float y, float r, String color, float width, PageSize contentSize)
    {
        // The arrow is a triangle with base corners at ±width/2 perpendicular to angle r around
        // (x,y) and a tip length along r; with r = 0 and width 4 the corners are (x, y+2) and (x,
        // y−2).
        width *= contentSize.width;
        float pi = (float) Math.PI;
        float height = Math.max(width * 2.2f, 5.0f) * contentSize.width;
        float length = width * contentSize.width;
        buffer.append(String.format(Locale.ENGLISH, "<path d=\"M%f,%f ", x + Math.cos(r + pi / 2.0f) * (width) / 2.0, y + Math.sin(r + pi / 2.0f) * (width) / 2.0));
        buffer.append(String.format(Locale.ENGLISH, "L%f,%f ", x + Math.cos(r) * length, y + Math.sin(r) * length));
        buffer.append(String.format(Locale.ENGLISH, "L%f,%f ", x + Math.cos(r - pi / 2.0f) * (width) / 2.0, y + Math.sin(r - pi / 2.0f) * (width) / 2.0));
        // Z closes the triangle back to its first corner.
        buffer.append(String.format(Locale.ENGLISH, "Z\" stroke=\"%s\" stroke-width=\"%f\"/>", color, width));
    }

    private static void appendText(StringBuffer buffer, JSONObject data, String id, PageSize contentSize) throws JSONException
    {
        /*
        Example input:
        {"color":"#000000","text":"Hello Literally!!","x":63,"y":53,"font":"italic 20px Helvetica","shapeName":"Text"}
         */

        int x = (int) (data.getInt("x") * contentSize.width);
        // x is scaled by the horizontal factor and y by the vertical one, e.g. x 63 with factor 2
        // becomes 126.
        int y = (int) (data.getInt("y") * contentSize.height);
        String text = data.getString("text");
        String color = data.getString("color");
        String fill = "#000";
        String strokeWidth = "0";

        String font = data.getString("font");
        // "italic 20px Helvetica" gives style italic and weight normal; with the keywords removed,
        // the size is read from the leading number (10 is the fallback argument) and the family is
        // the trimmed text after "px".
        String fontWeight = (font.contains("bold")) ? "bold" : "normal";
        String fontStyle = (font.indexOf("italic") > -1) ? "italic" : "normal";

        String tmpFont = font.replace("italic", "");
        tmpFont = tmpFont.replace("bold", "");
        float fontSize = StringHelper.extractPrefixNumber(tmpFont, 10.0f);
        String fontFamily = StringHelper.extractString_after(tmpFont, "px");
        fontFamily = StringHelper.trim(fontFamily);

        // Arguments map in order, so stroke receives the fixed "#000" and fill receives the
        // escaped shape color, which paints the glyphs in the sketch color.
        buffer.append(String.format(Locale.ENGLISH, "<text xml: space=\"preserve\" text-anchor=\"left\" font-family=\"%s\" font-weight=\"%s\"  font-style=\"%s\"  font-size=\"%s\" id=\"%s\" x=\"%s\" y=\"%s\" stroke-width=\"%s\" stroke=\"%s\" fill=\"%s\">%s</text>", StringEscapeUtils.escapeXml10(fontFamily), fontWeight, fontStyle, fontSize, id, x, y, strokeWidth, fill, StringEscapeUtils.escapeXml10(color), StringEscapeUtils.escapeXml10(text)));
    }
}
