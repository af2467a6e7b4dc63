/*
 * Renders a string into an off-screen ARGB bitmap with Android Paint objects and hands it to the
 * GL layer as a texture. SetText does layout under _bitmap_sync: it builds the paints, optionally
 * wraps each paragraph, splits the text into lines, measures each line and may grow width and
 * height to fit. It then calls CreateTextBitmap directly or on a new thread. That method draws
 * every paint pass over every line into a power-of-two bitmap and raises _isChangeBitmap. DrawGL
 * later sees the flag, replaces the old texture with one built from that bitmap and drops its
 * bitmap reference. Style fields are read only when paints are built, so they must be set before
 * SetText.
 */
package Gix.android.flash;

import Gix.android.opengles.SpriteBatcher;
import Gix.android.opengles.Texture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.ArrayList;

public class TextField extends FLBitmap {

    // <editor-fold defaultstate="collapsed" desc="global">
    protected static final String LOG_TAG = "TextField";
    /**
     * Used by init, and by initWith when it is given a null typeface.
     */
    public static Typeface defaultFont = null;
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    public float fontSize = 24;
    public int fontColorARGB = 0xffffffff;
    public boolean antialias = true;
    public int textAlign = TextField.ALIGN_LEFT;
    public boolean isBold = false;
    public Typeface typeface;
    protected String _text = "";
    //static input rect width and hight
    public int staticInspectW = 0;
    public int staticInspectH = 0;
    public float lineSpace = 0f;
    /**
     * Read and written only under _thread_sync; holds the render thread that SetText last started,
     * so a newer SetText or Dispose can interrupt it.
     */
    protected Thread _thread_setText;
    protected Object _thread_sync = new Object();
    /**
     * Guards _bitmap, _paints, the line arrays and the metrics between SetText, the render thread
     * and DrawGL; Dispose nulls it.
     */
    protected Object _bitmap_sync = new Object();
    protected Bitmap _bitmap;
    /**
     * Raised by CreateTextBitmap and cleared by DrawGL, which then rebuilds the texture.
     */
    protected boolean _isChangeBitmap = false;
    /**
     * Stroke paint first when stroke is enabled, then the fill paint, so the fill is drawn over
     * the outline.
     */
    private ArrayList<Paint> _paints;
    private String[] _textLines;
    private int _lineCount;
    /**
     * Parallel per-line arrays of length _lineCount; each width includes the "." gap and both
     * sides of the shadow radius.
     */
    private float[] _lines_h;
    private float[] _lines_w;
    /**
     * Absolute values taken from the first paint's font metrics; the baseline of each line sits
     * _descentOfText above its bottom edge.
     */
    private float _ascentOfText;
    private float _descentOfText;
    public boolean isAutoResizeArea = true;
    public boolean isWrap = false;
    public boolean stroke_enable = false;
    public float stroke_width = 0f;
    public int stroke_ARGB = 0xff000000;
    public boolean shadow_enable = false;
    public float shadow_radius = 0f;
    public float shadow_x = 0f;
    public float shadow_y = 0f;
    public int shadow_ARGB = 0x00000000;
    public boolean gradient_enable = false;
    /**
     * Passed straight to LinearGradient as color stops and their positions.
     */
    public int[] gradient_colors;
    public float[] gradient_pos;
    public boolean isDrawBackground = false;
    public int backgroundColor = 0xFFFF0000;
    //</editor-fold>

    protected TextField() {
    }

    // <editor-fold defaultstate="collapsed" desc="get var">
    public String text() {
        return _text;
    }

    /**
     * Returns the live array, which each SetText replaces.
     */
    public float[] lines_w() {
        return _lines_w;
    }

    public float[] lines_h() {
        return _lines_h;
    }

    // </editor-fold>
    @Override
    public void Dispose() {
        super.Dispose();

        if (_thread_sync != null) {
            synchronized (_thread_sync) {
                if (_thread_setText != null) {
                    try {
                        _thread_setText.interrupt();
                    } catch (Exception e) {
                    }
                    _thread_setText = null;
                }
            }
        }
        // _bitmap_sync is nulled below as well, which makes later SetText calls return at once.
        _thread_sync = null;
        typeface = null;
        // A render thread still running holds _bitmap_sync: it finishes before its paints and
        // lines are cleared, and one not yet started finds _paints null and returns.
        Object bitmapSync = _bitmap_sync;
        if (bitmapSync == null) {
            return;
        }
        synchronized (bitmapSync) {
            if (_bitmap != null) {
                if (!_bitmap.isRecycled()) {
                    _bitmap.recycle();
                }
            }
            _bitmap = null;
            _bitmap_sync = null;
            if(_paints != null){
                _paints.clear();
            }
            _paints = null;
            _textLines = null;
            _lines_h = null;
            _lines_w = null;
        }
    }

    /**
     * Text fields are created with touch and acc handling turned off.
     */
    public static TextField New(int iWidth, int iHeight) {
        TextField rlt = new TextField();
        rlt.init(iWidth, iHeight);
        rlt.touchEnabled = false;
        rlt.accEnabled = false;
        return rlt;
    }

    public static TextField NewWith(int iWidth, int iHeight, Typeface tface, int iAlign, float fFontSize, int iFontColorARGB) {
        TextField rlt = new TextField();
        rlt.initWith(iWidth, iHeight, tface, iAlign, fFontSize, iFontColorARGB);
        rlt.touchEnabled = false;
        rlt.accEnabled = false;
        return rlt;
    }

    /**
     * The given size becomes both the current size and the minimum layout area used by SetText.
     */
    public void init(int iWidth, int iHeight) {
        super.init();

        isRemoveTextureAtDispose = true;
        typeface = defaultFont;

        this.width = iWidth;
        this.height = iHeight;

        this.staticInspectW = iWidth;
        this.staticInspectH = iHeight;
    }

    public void initWith(int iWidth, int iHeight, Typeface tface, int iAlign, float fFontSize, int iFontColorARGB) {
        super.init();

        isRemoveTextureAtDispose = true;
        typeface = tface == null ? defaultFont : tface;
        textAlign = iAlign;
        fontSize = fFontSize;
        fontColorARGB = iFontColorARGB;
        this.width = iWidth;
        this.height = iHeight;

        this.staticInspectW = iWidth;
        this.staticInspectH = iHeight;
    }

    public float MeasureText(String sText, boolean bAddGap) {
        return MeasureText(null, sText, bAddGap);
    }

    /**
     * With bAddGap the width of "." is added as padding; for example 40 for the text plus 6 for
     * the dot gives 46.
     */
    public float MeasureText(Paint textPnt, String sText, boolean bAddGap) {
        float rlt = 0.0f;
        if (textPnt == null) {
            textPnt = GetFirstTextStyle();
        }
        rlt = textPnt.measureText(sText);

        if (bAddGap) {
            rlt += textPnt.measureText(".");
        }
        return rlt;
    }

    /**
     * Uses the same formula as the line height in SetText: with ascent 22.3, descent 5.9 and no
     * stroke, ceil(22.3 + 5.9 + 1) = 30.
     */
    public float GetTextHeight() {
        Paint textPnt = GetFirstTextStyle();

        float ascentOfText = Math.abs(textPnt.ascent());
        float descentOfText = Math.abs(textPnt.descent());
        return (float) Math.ceil(ascentOfText + descentOfText + 1f + textPnt.getStrokeWidth());
    }

    public void SetFont(Typeface ft) {
        typeface = ft;
    }

    /**
     * Paints every pass over every line; runs on the thread SetText starts or inline, and relies
     * on the layout that SetText left under the same lock.
     */
    private void CreateTextBitmap() {

        if (_bitmap_sync != null) {
            synchronized (_bitmap_sync) {
                try {
                    if (_paints == null) {
                        return;
                    }
                    // Empty text gets a 2x2 transparent bitmap, and the flag is still raised so
                    // DrawGL swaps the old texture for a blank one.
                    if (_text.length() <= 0) {
                        _bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                        _bitmap.eraseColor(0);
                        _isChangeBitmap = true;
                        return;
                    }
                    // The bitmap is rounded up to powers of two, e.g. 100x30 becomes 128x32; text
                    // is laid out only within the width x height region.
                    Bitmap bm = Bitmap.createBitmap(getMinPowerByTwo(width), getMinPowerByTwo(height), Bitmap.Config.ARGB_8888);
                    Canvas mCanvas = new Canvas(bm);

                    int iLen = _paints.size();
                    for (int i = 0; i < iLen; i++) {
                        Paint textPnt = _paints.get(i);
                        float dy = 0f;

                        // Only paints with zero stroke width take the gradient, and only when both
                        // gradient arrays are set.
                        boolean bIsEnableGradient = (gradient_enable && textPnt.getStrokeWidth() == 0f) ? true : false;
                        if (gradient_colors == null || gradient_pos == null) {
                            bIsEnableGradient = false;
                        }

                        for (int iL = 0; iL < _lineCount; iL++) {
                            // lineSpace goes between lines, never above the first one.
                            if (iL > 0) {
                                dy += lineSpace;
                            }
                            String sText = _textLines[iL];
                            float f_line_w = _lines_w[iL];
                            float f_line_h = _lines_h[iL];
                            float dx;
                            // With width 200, a line width of 80 and shadow radius 4, right
                            // alignment gives x = 116, center gives 60, and left gives
                            // stroke_width + 4.
                            if (textAlign == TextField.ALIGN_RIGHT) {
                                dx = width - f_line_w - shadow_radius;
                            } else if (textAlign == TextField.ALIGN_CENTER) {
                                dx = (width - f_line_w) / 2f;
                            } else {
                                dx = stroke_width + shadow_radius;
                            }

                            // The background is drawn only during the first pass, so it sits under
                            // the stroke and fill.
                            if (isDrawBackground && i == 0) {
                                Paint bgPaint = new Paint();
                                bgPaint.setColor(backgroundColor);
                                Rect bounds = new Rect((int) (dx), (int) (dy), (int) (dx + f_line_w), (int) (dy + f_line_h));
                                mCanvas.drawRect(bounds, bgPaint);
                            }
                            // dy moves to the bottom of the line before drawing, and the baseline
                            // is then that bottom minus the descent.
                            dy += f_line_h;
                            if (bIsEnableGradient) {
                                // The gradient runs vertically from the top of the ascent to the
                                // baseline of the current line, so each line gets the full color
                                // range.
                                float fYDrawLineEnd = dy - _descentOfText;
                                float fYDrawLineStart = fYDrawLineEnd - _ascentOfText;
                                Shader shaderGradient = new LinearGradient(0, fYDrawLineStart, 0, fYDrawLineEnd, gradient_colors, gradient_pos, Shader.TileMode.CLAMP);
                                textPnt.setShader(shaderGradient);
                            }
                            mCanvas.drawText(sText, dx, dy - _descentOfText, textPnt);
                        }
                    }
                    // The previous bitmap is recycled only after the new one is fully drawn.
                    if (_bitmap != null) {
                        _bitmap.recycle();
                    }
                    _bitmap = null;
                    _bitmap = bm;

                    _isChangeBitmap = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after the try block, so the thread reference is cleared even when drawing
                // throws.
                if (_thread_sync != null) {
                    synchronized (_thread_sync) {
                        _thread_setText = null;
                    }
                }
            }
        }
    }

    /**
     * Smallest power of two not below value, at least 2: 100 goes 2, 4, ..., 64, 128 and returns
     * 128; 0 or 1 returns 2.
     */
    private static int getMinPowerByTwo(int value) {
        int result = 2;
        while (result < value) {
            result *= 2;
        }
        return result;
    }

    public void SetText(String s) {
        SetText(s, true);
    }

    /**
     * Converts by string concatenation, so 42 becomes "42" and a null Number becomes "null".
     */
    public void SetText(final Number s) {
        SetText("" + s);
    }

    /**
     * With bUseThread false the bitmap is drawn on the calling thread before returning.
     */
    public void SetText(String s, boolean bUseThread) {
        if (_isDisposed) {
            return;
        } else if (_bitmap_sync == null) {
            return;
        }


        if (s == null) {
            s = "";
        }
        // Setting the same text again does nothing; ReloadTexture clears _text first to force a
        // redraw.
        if (s.equals(_text) == false) {

            // Any render still pending from an earlier SetText is interrupted and forgotten before
            // the new layout starts.
            if (_thread_sync != null) {
                synchronized (_thread_sync) {
                    if (_thread_setText != null) {
                        Log(TextField.LOG_TAG, "interript thread");
                        try {
                            _thread_setText.interrupt();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        _thread_setText = null;
                    }
                }
            }

            // Layout is built under the same lock the renderer holds, so a render cannot read
            // half-built line arrays.
            synchronized (_bitmap_sync) {
                _text = s;
                String sLayout = s;
                int inspectW = staticInspectW;
                int inspectH = staticInspectH;

                // Paints are rebuilt from the current style fields on every text change.
                _paints = GetTextStyles();

                //break text
                if (isWrap) {

                    // Each existing paragraph is wrapped separately against staticInspectW using
                    // the first paint, which is the stroke paint when stroke is enabled.
                    StringBuilder sb = new StringBuilder();
                    Paint pt = _paints.get(0);
                    String[] arr_texts_for_break = _text.split("\n");
                    int iLen = arr_texts_for_break.length;
                    for (int i = 0; i < iLen; i++) {
                        sb.append(breakText(pt, arr_texts_for_break[i], inspectW));
                        if (i < iLen - 1) {
                            sb.append("\n");
                        }
                    }
                    sLayout = sb.toString();
                }
                // split text to lines
                _textLines = sLayout.split("\n");
                _lineCount = _textLines.length;

                //reset and load measure parameter
                _lines_w = new float[_lineCount];
                _lines_h = new float[_lineCount];

                //load metrics , _ascentOfText , descentOfText
                {
                    _ascentOfText = 0f;
                    _descentOfText = 0f;

                    float iMaxWidth = 0f;
                    float iTotalHeight = 0f;

                    // All metrics and widths come from the first paint only, even when two passes
                    // are drawn.
                    Paint textPnt = _paints.get(0);

                    Paint.FontMetrics fm = textPnt.getFontMetrics();
                    _ascentOfText = Math.abs(fm.ascent);
                    _descentOfText = Math.abs(fm.descent);
                    if(_ascentOfText == 0.0f){
                    }
                    float f_stroke_w = textPnt.getStrokeWidth();
                    float iLineHeight = (float) Math.ceil(_ascentOfText + _descentOfText + 1f + f_stroke_w);

                    for (int iL = 0; iL < _lineCount; iL++) {
                        if (iL > 0) {
                            iTotalHeight += lineSpace;
                        }

                        // A line measuring 120 with shadow radius 3 is stored as 120 + the "."
                        // width + 6.
                        float iLineWidth = MeasureText(textPnt, _textLines[iL], true);
                        if (shadow_radius > 0f) {
                            iLineWidth += shadow_radius * 2f;
                        }

                        _lines_w[iL] = iLineWidth;;
                        _lines_h[iL] = iLineHeight;

                        if (iMaxWidth < iLineWidth) {
                            iMaxWidth = iLineWidth;
                        }
                        iTotalHeight += iLineHeight;
                    }

                    // The area only grows, never shrinking below the static size; truncation plus
                    // one means a max width of 187.4 gives 188.
                    if (isAutoResizeArea) {
                        if (inspectW < iMaxWidth) {
                            inspectW = (int) iMaxWidth + 1;
                        }
                        if (inspectH < iTotalHeight) {
                            inspectH = (int) iTotalHeight + 1;
                        }
                    }
                }

                // Without auto-resize the size stays at the static values and longer text is
                // clipped by the bitmap.
                width = inspectW;
                height = inspectH;

            }

            if (bUseThread) {
                // The reference is stored under _thread_sync before start so a later SetText or
                // Dispose can find and interrupt it.
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        CreateTextBitmap();
                    }
                });

                synchronized (_thread_sync) {
                    _thread_setText = thread;
                }
                thread.start();
            } else {
                CreateTextBitmap();
            }
        }
    }

    /**
     * Takes effect at the next SetText; the stroke paint then becomes the first paint used for
     * measuring and wrapping.
     */
    public void EnableStroke(float fstrokeWidth, int istrokeColorARGB) {
        stroke_enable = true;
        stroke_width = fstrokeWidth;
        stroke_ARGB = istrokeColorARGB;
    }

    /**
     * Two-stop gradient from start color at the top of each line to end color at its baseline.
     */
    public void EnableGradientSimple(int gradientStartColorARGB, int gradientEndColorARGB) {
        gradient_enable = true;
        gradient_colors = new int[]{gradientStartColorARGB, gradientEndColorARGB};
        gradient_pos = new float[]{0.0f, 1.0f};
    }

    /**
     * The arrays are stored by reference, so changing them before the next render changes the
     * gradient.
     */
    public void EnableGradient(int[] colors, float[] pos) {
        gradient_enable = true;
        gradient_colors = colors;
        gradient_pos = pos;
    }

    /**
     * The radius also widens every measured line and shifts left and right aligned text inward.
     */
    public void EnableShadow(float f_shadow_radius, float f_shadow_x, float f_shadow_y, int i_shadow_ARGB) {
        shadow_enable = true;
        shadow_radius = f_shadow_radius;
        shadow_x = f_shadow_x;
        shadow_y = f_shadow_y;
        shadow_ARGB = i_shadow_ARGB;
    }

    /**
     * Outline pass; it carries the shadow whenever shadow is enabled.
     */
    private Paint GetTextStyleStroke() {
        Paint pnt_stroke = new Paint(Paint.LINEAR_TEXT_FLAG);
        if (this.typeface != null) {
            pnt_stroke.setTypeface(this.typeface);
        }
        pnt_stroke.setAntiAlias(antialias);
        pnt_stroke.setTextSize(fontSize);
        pnt_stroke.setColor(stroke_ARGB);
        pnt_stroke.setStrokeWidth(stroke_width);
        pnt_stroke.setStyle(Paint.Style.STROKE);

        if (isBold) {
            pnt_stroke.setFlags(pnt_stroke.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        }
        if (shadow_enable) {
            pnt_stroke.setShadowLayer(shadow_radius, shadow_x, shadow_y, shadow_ARGB);
        }
        pnt_stroke.setTextScaleX(1.0f);
        return pnt_stroke;
    }

    private Paint GetTextStyle() {
        Paint textPnt = new Paint(Paint.LINEAR_TEXT_FLAG);
        if (this.typeface != null) {
            textPnt.setTypeface(this.typeface);
        }
        textPnt.setAntiAlias(antialias);
        textPnt.setTextSize(fontSize);
        textPnt.setColor(fontColorARGB);
        textPnt.setTextScaleX(1.0f);
        textPnt.setStyle(Paint.Style.FILL);

        // The fill paint gets the shadow only when there is no stroke pass, so the shadow is drawn
        // once.
        if (shadow_enable && !stroke_enable) {
            textPnt.setShadowLayer(shadow_radius, shadow_x, shadow_y, shadow_ARGB);
        }
        if (isBold) {
            textPnt.setFlags(textPnt.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        }
        textPnt.setTextScaleX(1.0f);
        return textPnt;
    }

    /**
     * Order matters: the stroke paint comes first so CreateTextBitmap draws the fill over it.
     */
    public ArrayList<Paint> GetTextStyles() {
        ArrayList<Paint> rlt = new ArrayList<Paint>();
        if (stroke_enable) {
            rlt.add(GetTextStyleStroke());
        }

        rlt.add(GetTextStyle());

        return rlt;
    }

    /**
     * Builds a fresh paint equal in style to element 0 of GetTextStyles.
     */
    public Paint GetFirstTextStyle() {
        return stroke_enable ? GetTextStyleStroke() : GetTextStyle();
    }

    //<editor-fold defaultstate="collapsed" desc="over this">
    @Override
    public void ReloadTexture() {
        // Clearing _text makes SetText see a change and re-render on a new thread with the stored
        // text.
        String sCopy = _text;
        _text = "";
        SetText(sCopy);
        super.ReloadTexture();
    }

    @Override
    public boolean CheckTextureReference(Texture txt) {
        return false;
    }

    @Override
    protected void DrawGL(SpriteBatcher batcher) {
        // The flag is read outside the lock; the swap itself happens under _bitmap_sync so the
        // render thread cannot replace _bitmap midway.
        if (_isChangeBitmap) {
            synchronized (_bitmap_sync) {
                _isChangeBitmap = false;
                if (_texture != null) {
                    _texture.DeleteTexture(true);
                    _texture.Dispose();
                }
                _texture = null;
                if (_bitmap != null && _texture == null) {
                    Texture texture = Texture.New(_bitmap);
                    SetTexture(texture, width, height);
                    // Dropping the reference after Texture.New keeps the next CreateTextBitmap
                    // from recycling this bitmap.
                    _bitmap = null;
                }
            }
        }
        super.DrawGL(batcher);
    }

    @Override
    public FLBitmap SetTexture(Texture txt) {
        return super.SetTexture(txt);
    }

    //</editor-fold>
    public String breakText(Paint textPaint, String strText, int breakWidth) {

        StringBuilder sb = new StringBuilder();
        float iSizeTotal = 0f;
        int iLastBreak = 0;
        int iLen = strText.length();

        for (int i = 0; i < iLen; i++) {
            String sCheck = strText.substring(i, i + 1);
            iSizeTotal += MeasureText(textPaint, sCheck, false);

            if (sCheck.equals("\n")) {
                String s_append = strText.substring(iLastBreak, i);
                sb.append(s_append);
                iSizeTotal = 0f;
                iLastBreak = i;
            } else if (iSizeTotal > breakWidth) {
                String s_append = strText.substring(iLastBreak, i);
                sb.append(s_append);
                sb.append("\n");
                // The character that overflowed starts the new line, so its width becomes the new
                // running total.
                iSizeTotal = MeasureText(textPaint, sCheck, false);
                iLastBreak = i;
            }
            // append the remaining tail after the last break
            if (i == iLen - 1) {
                sb.append(strText.substring(iLastBreak, iLen));
            }
        }

        return sb.toString();
    }
}
