/*
 * An EditText that hides its own text and instead draws a fixed row of maxLength cells, with a
 * filled dot for each typed character. The constructor sets defaults, overrides them from XML
 * attributes, builds the paints and caps the input length with a LengthFilter. onSizeChanged
 * derives the cell geometry from the view width. onDraw paints the border or box style and then
 * the dots, and onTextChanged updates the counts, notifies the listeners and redraws. The caret is
 * kept at the end, so characters are only appended or removed at the end.
 */
package com.evlatra.qiyun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.evlatra.qiyun.R;

public class PayPsdInputView extends EditText {

    private Paint dotPaint;              //密码色块画笔
    private Paint borderPaint;            //外层长方形画笔
    private Paint dividerPaint;          //内部分割线画笔
    private Paint boxPaint;                    //方框画笔
    private int itemWidth;                 //每个长方形框的宽度
    private int maxLength;                //最大的输入长度，默认6
    private int dotRadius;              //密码色块的半径
    private int borderWidth;             //输入框的边框宽度
    private int dividerColor, dotColor, boxColor, borderColor;                //分割线的颜色，密码色块的颜色，默认边框颜色
    private RectF borderRect;                    //外层长方形
    private RectF highlightRect;                 //下一个需要输入的框
    /**
     * 0 draws an outer rounded rectangle with dividers, 1 draws separate boxes, and any other
     * value draws only the dots.
     */
    private int drawMode;                       //绘制的样式，0为边框样式，1为方框样式，默认方框样式
    private float centerX;                     //每个色块中心点的x坐标
    private float centerY;                      //中心点的y坐标
    private float itemCenterOffset;      //一半的itemWidth
    private String passwordToMatch = null;      //用户设置的密码
    private int cursorPos = 0;                  //用户当前正在输入的位置
    private int filledCount = 0;            //已输入的密码数量
    private int viewWidth,viewHeight;         //视图的宽、高
    private int underlineLength;            //方框的长度
    private int cornerRadius = 0;         //外层长方形框的圆角
    private PasswordListener passwordListener;
    private LengthListener lengthListener;
    private Context context;

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxLength = 6;
        dotColor = Color.BLACK; //默认黑色
        boxColor = Color.GRAY;  //灰色
        dotRadius = 10;
        borderWidth = 2;
        borderColor = Color.GRAY;
        dividerColor = Color.GRAY;
        drawMode = 1;
        borderRect = new RectF();
        highlightRect = new RectF();
        this.context = context;
        // This must run before initPaints and the LengthFilter so that the colors, border width
        // and maxLength from XML are used. Attributes absent from XML keep the defaults set above.
        readAttributes(attrs);

        initPaints();
        setBackgroundColor(Color.TRANSPARENT);  //透明的背景色
        setCursorVisible(false);                //光标不可见
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

    private void readAttributes(AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.PayPsdInputView);
        // Values are read by styleable index. Each index fills the field it is assigned to and
        // falls back to that field's current value.
        maxLength = typedArray.getInt(5,maxLength);
        dotColor = typedArray.getColor(1,dotColor);
        boxColor = typedArray.getColor(0,boxColor);
        dotRadius = typedArray.getDimensionPixelOffset(7,dotRadius);
        borderWidth = typedArray.getDimensionPixelSize(3,borderWidth);
        dividerColor = typedArray.getColor(2,dividerColor);
        drawMode = typedArray.getInt(6,drawMode);
        cornerRadius = typedArray.getDimensionPixelOffset(8,cornerRadius);
        typedArray.recycle();
    }

    private void initPaints(){
        dotPaint = createPaint(5,Paint.Style.FILL,dotColor);
        boxPaint = createPaint(2,Paint.Style.FILL,boxColor);
        borderPaint = createPaint(3,Paint.Style.STROKE,borderColor);
        // The divider stroke uses borderWidth, while the dot, box and outer border paints use
        // fixed stroke widths of 5, 2 and 3.
        dividerPaint = createPaint(borderWidth,Paint.Style.FILL,dividerColor);
    }

    private Paint createPaint(int width, Paint.Style style, int color){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(width);
        paint.setStyle(style);
        paint.setColor(color);
        paint.setAntiAlias(true);
        return paint;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = h;
        this.viewWidth = w;
        // Integer division: with w = 600 and maxLength = 6, itemWidth is 100, itemCenterOffset is
        // 50 and underlineLength is 600 / 8 = 75. Each box is therefore about 75px wide inside a
        // 100px cell.
        itemWidth = w / maxLength;             //每个长方形框的宽度
        itemCenterOffset = w / maxLength / 2;  //一半的itemWidth
        centerY = h / 2; //密码色块的Y坐标是固定的
        underlineLength = w / (maxLength + 2);
        borderRect.set(0, 0, viewWidth, viewHeight);   //外层长方形框
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (drawMode) {

            case 0:
                drawBorder(canvas);    //边框样式
                updateHighlight(canvas, cursorPos);         //计算下一个要输入的框
                break;
            case 1:
                drawBoxes(canvas);    //绘制长方形框样式
                break;
            default:
                break;
        }
        drawDots(canvas);       //绘制密码样式
    }

    /**
     * 绘制边框
     */
    private void drawBorder(Canvas canvas) {
        //画外圈
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);

        //画分割线
        for (int i = 0; i < maxLength - 1; i++) {
            // Dividers sit only on the inner cell edges, maxLength - 1 of them; for six 100px
            // cells they fall at x = 100, 200, 300, 400 and 500.
            canvas.drawLine(itemWidth * (i + 1), 0, itemWidth * (i + 1), viewHeight, dividerPaint);
        }
    }

    /**
     * 计算下一格的区域
     */
    private void updateHighlight(Canvas canvas, int pos) {
        // Once every cell is filled, pos equals maxLength and the previous highlight rectangle is
        // left unchanged.
        if (pos>maxLength-1){
            return;
        }
        highlightRect.set(itemWidth * pos, 0, itemWidth * (pos + 1), viewHeight);
    }

    /**
     * 绘制长方形框
     */
    private void drawBoxes(Canvas canvas) {
        for (int i = 0;i <maxLength; i++){
            // For 100px cells the centers fall at 50, 150, 250 and so on. Each box spans centerX ±
            // underlineLength / 2, which is 37 in integer math when underlineLength is 75.
            centerX = itemCenterOffset + 2 * i * itemCenterOffset;  //计算每个色块的X坐标
                    //绘制方框的四条边
            canvas.drawLine(centerX - underlineLength/2,0 , centerX + underlineLength / 2, 0, boxPaint);
            canvas.drawLine(centerX - underlineLength/2, 0,centerX - underlineLength/2, viewHeight, boxPaint);
            canvas.drawLine(centerX + underlineLength/2, 0,centerX + underlineLength/2, viewHeight, boxPaint);
            canvas.drawLine(centerX - underlineLength/2,viewHeight, centerX + underlineLength/2, viewHeight, boxPaint);
        }
    }

    /**
     * 绘制密码色块
     */
    private void drawDots(Canvas canvas) {
        // One dot is drawn per entered character, at the same cell centers as the boxes.
        for (int i = 0;i < filledCount; i++){
            centerX = itemCenterOffset + 2 * i * itemCenterOffset;
            canvas.drawCircle(centerX, centerY, dotRadius, dotPaint);   //绘制圆形密码色块
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // This is the position just after the edit; for example, typing the third character gives
        // start 2 and lengthAfter 1, so cursorPos is 3.
        cursorPos = start + lengthAfter;
        filledCount = text.toString().length();
        // The match check runs only when a target password is set and the input is full.
        if (null != passwordToMatch && filledCount == maxLength) {
            if (TextUtils.equals(passwordToMatch, getPasswordString())) {
                passwordListener.onPasswordMatch(getPasswordString());
            } else {
                passwordListener.onPasswordMismatch();
            }
        }
        // onLengthChanged fires on every change, including deletions. onComplete fires only when
        // the text reaches maxLength characters.
        if (lengthListener != null){
            lengthListener.onLengthChanged(filledCount);
            if (filledCount == maxLength){
                lengthListener.onComplete(text.toString());
            }
        }
        invalidate();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selStart == selEnd) {
            // Whenever the selection collapses to a caret, it is moved to the end, so taps cannot
            // place edits in the middle of the hidden text.
            setSelection(getText().length());
        }
    }

    /**
     * 获取用户输入的密码
     */
    public String getPasswordString() {
        // The value is trimmed, so leading and trailing spaces are excluded from the returned
        // string and from the match comparison.
        return getText().toString().trim();
    }

    /**
     * 设置密码长度监听
     */
    public void setOnLengthListener(LengthListener l){
        this.lengthListener = l;
    }

    public interface PasswordListener{
        void onPasswordMismatch();
        void onPasswordMatch(String password);
    }

    public interface LengthListener{
        void onLengthChanged(int len);
        void onComplete(String password);
    }
}
