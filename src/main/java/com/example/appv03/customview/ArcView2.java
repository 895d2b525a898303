/*
 * Draws an animated gauge: a grey 270-degree track from 135 degrees, a gradient progress arc on
 * the same outer circle and a thin one on an inner circle, a rotated marker bitmap at the progress
 * tip, a dashed scale path with labels along it, and the score, a rating text and an assessment
 * time in the centre. setGrade turns a score into a target sweep angle and requests a redraw.
 * onDraw then grows the drawn sweep by one degree per frame, calling postInvalidate until it
 * reaches the target. initPaint rebuilds every paint at the start of each draw, and sizes come
 * from the dimensions saved in onSizeChanged.
 */
package com.example.appv03.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.appv03.R;

/**
 * 仪表盘
 */
public class ArcView2 extends ImageView {
    //圆弧的开始位置
    private final float STARTPOINT=135;
    //圆弧扫过的角度
    private final float ENDPOINT=270;

    private Paint outLinePaint;
    private Paint outLineMovePaint;
    private Paint innerLinePaint;
    private Paint pathPaint;
    private Paint textPaint;
    private Paint innerTextPaint;
    private Paint innerLowerTextPaint;
    private Paint underTextPaint;


    private String assessText2;

    /**
     * Sweep in degrees drawn this frame; onDraw moves it toward CURRENTFIANLPOINT, the target
     * sweep set by setGrade and capped at ENDPOINT.
     */
    private float CURRENTPOINT=0;
    private float CURRENTFIANLPOINT=0;

    private final int OUTCIRCLEWIDTH=30;
    private float outCircleRadius=0;
    private float CIRCLERADIO=0,INNERCIRCLERADIO=0;
    /**
     * Approximation used wherever a degree value is turned into radians as degrees/180*PI.
     */
    private final double PI=3.14;
    /**
     * Degrees-to-score factor used in onDraw: score = sweep*COMMONRADIO+300, so a 100-degree sweep
     * reads as about 540.
     */
    private final float COMMONRADIO=2.4074073f;
    private int viewWidth;
    private int viewHeight;
    /**
     * Scale labels, drawn in this order along the dashed path, evenly spaced from its start to its
     * end.
     */
    private String[] styles= {"300","一般","550","良好","650","优秀","750","极好","850","卓越","950"};
    private double grade=0;
    public ArcView2(Context context) {
        super(context);
    }

    public ArcView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Two linear pieces meet at 550: (550-300)/4.6296 and (550-550)/1.85285+54 both give 54
     * degrees. A grade of 400 gives about 21.6, 700 gives about 135.0. The drawn sweep is not
     * reset, so a new grade animates from the current position.
     */
    public void setGrade(double grade){
        this.grade=grade;
        if (grade<550) {
            CURRENTFIANLPOINT = (float) ((grade - 300) / 4.6296f);
        }else{
            CURRENTFIANLPOINT = (float) ((grade - 550) / 1.85285f+54);
        }
        // Usable from any thread; the redraw restarts the per-frame stepping in onDraw.
        postInvalidate();
    }
    public void setTime(String time){
        this.assessText2=time;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept for onDraw, which centres the canvas and sizes the gauge from these; both are 0
        // until the first layout.
        viewWidth=w;
        viewHeight=h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //初始化画笔
        initPaint();

        // Moves the origin to the view centre so every arc, path and text below is placed relative
        // to the centre.
        canvas.translate(viewWidth/2, viewHeight/2);
        // Radii follow the shorter side: for a 550x600 view, length 550 gives an outer radius of
        // 250, inner 145 and a scale radius of 175.
        float length= viewWidth>=viewHeight?viewHeight:viewWidth;
        //动态计算大小
        outCircleRadius=length/11*5;
        INNERCIRCLERADIO=outCircleRadius/5*2.9f;
        CIRCLERADIO=outCircleRadius/5*3.5f;
        //矩形——矩形来构造圆
        RectF oval1 = new RectF(
                -outCircleRadius,
                -outCircleRadius,
                outCircleRadius,
                outCircleRadius);// 外轮廓

        RectF oval2 = new RectF(
                -INNERCIRCLERADIO,
                -INNERCIRCLERADIO,
                INNERCIRCLERADIO,
                INNERCIRCLERADIO);// 内圈


        // Grey full-sweep track first, then the gradient progress arcs on the outer and inner
        // circles, so progress paints over the track.
        canvas.drawArc(oval1, STARTPOINT, ENDPOINT, false, outLinePaint);
        canvas.drawArc(oval1, STARTPOINT, CURRENTPOINT, false, outLineMovePaint);
        canvas.drawArc(oval2, STARTPOINT, CURRENTPOINT, false, innerLinePaint);

        // The marker image is rotated by the tip angle plus 180 degrees so it turns with the arc
        // end.
        Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.icona);
        //获取Bitmap宽
        int srcWidth=bitmap.getWidth();
        //获取Bitmap的高
        int srcHeight=bitmap.getHeight();
        //当前画到的角度，记得要加上初始位置
        double percet=(STARTPOINT+CURRENTPOINT+180)/180.0;
        //旋转多少角度
        Matrix matrix=new Matrix();
        matrix.postScale(1, 1);
        matrix.postRotate(STARTPOINT+CURRENTPOINT+180);
        //获取到旋转角度之后的Bitmap
        Bitmap dstbmp=Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight,
                matrix, true);
        //由于图片是位于画布的左上角所以应该在X,Y轴上分别位移一个宽度和一个高度
        float bitmaplocaX=0;
        float bitmaplocaY=0;
        //为了避免在不同角度,图片由于大小方向的原因,不垂直于圆弧的切线上,所以得特殊处理一下
        if (CURRENTPOINT>=0) {
            // -INNERCIRCLERADIO*cos((a+180)/180*PI) equals the inner-circle point at angle
            // a=135+CURRENTPOINT, the arc tip; the width and height terms shift the rotated image
            // onto the tip. The four ifs are not chained, so the last range that matches wins: 0
            // to 45, over 45, over 135 and over 225 degrees each use their own offsets.
            bitmaplocaX=(float)(-INNERCIRCLERADIO * Math.cos(percet * PI)-srcWidth/4.0* Math.cos(percet * PI)+srcHeight/2.0 * Math.sin(percet * PI));
            bitmaplocaY=(float)(-INNERCIRCLERADIO * Math.sin(percet * PI)- srcHeight/2.0 *Math.cos(percet * PI)+(srcWidth-srcWidth/4.0)* Math.sin(percet * PI));
        }
        //当前角度超过45度时的位移
        if (CURRENTPOINT>45) {
            bitmaplocaX=(float)(-INNERCIRCLERADIO * Math.cos(percet * PI) -srcWidth/4.0* Math.cos(percet * PI)-srcHeight/2.0 * (float)Math.sin(percet * PI));
            bitmaplocaY=(float)(-INNERCIRCLERADIO * Math.sin(percet * PI)- srcHeight/2.0 *Math.cos(percet * PI)-srcWidth/4.0 * (float)Math.sin(percet * PI));
        }
        //当前角度超过135度时的位移
        if (CURRENTPOINT>(0+135)) {
            bitmaplocaX=(float)(-INNERCIRCLERADIO * Math.cos(percet * PI) +(srcWidth-srcWidth/4.0)* Math.cos(percet * PI)-srcHeight/2.0 * Math.sin(percet * PI));
            bitmaplocaY=(float)(-INNERCIRCLERADIO * Math.sin(percet * PI) + srcHeight/2.0 *Math.cos(percet * PI)-srcWidth/4.0 * Math.sin(percet * PI));
        }
        //当前角度超过225度时的位移
        if (CURRENTPOINT>(0+225)) {
            bitmaplocaX=(float)(-INNERCIRCLERADIO * Math.cos(percet * PI) +(srcWidth-srcWidth/4.0)* Math.cos(percet * PI)+srcHeight/2.0 * Math.sin(percet * PI));
            bitmaplocaY=(float)(-INNERCIRCLERADIO * Math.sin(percet * PI) + srcHeight/2.0 *Math.cos(percet * PI)+(srcWidth-srcWidth/4.0)* Math.sin(percet * PI));
        }
        canvas.drawBitmap(dstbmp, bitmaplocaX, bitmaplocaY, innerLinePaint);
        // A point at angle t is (-r cos t, -r sin t), the point at t+PI, so starting at t=-0.25*PI
        // lands at 135 degrees on screen; i from 0 to 30 in steps of 0.157 reaches 4.71 radians,
        // about 270 degrees, ending near 45 degrees to match the track.
        Path path=new Path();
        //将画笔移动至比0度再小一点,由于角度可能存在负数,所以X轴减小就要加正数,Y轴减小减去正数
        path.moveTo(-CIRCLERADIO*(float)Math.cos(-0.250f*PI),(float)(-CIRCLERADIO*Math.sin(-0.250f*PI)));
        //每增加一个步长就绘制一次
        for(int i=0;i<31;i++){
            path.lineTo(-CIRCLERADIO*(float)Math.cos(-0.250f*PI+0.15700000000000003*i),(float)(-CIRCLERADIO*Math.sin(-0.250f*PI+0.15700000000000003*i)));
        }
        canvas.drawPath(path, pathPaint);
        //用于绘制字体
        float maxTextLength=textPaint.measureText("950");
        //文字在路径上的间距
        float percetCommnon=(float)((CIRCLERADIO*PI*1.5-maxTextLength)/(styles.length-1));
        for(int i=0;i<styles.length;i++){
            // Each label starts at its distance along the path and is shifted 15 pixels off the
            // dashed line.
            canvas.drawTextOnPath(styles[i],path,percetCommnon*i,-15,textPaint );
        }
        // Caps the target at the full 270-degree sweep; a grade of 950 gives about 269.9, so only
        // higher grades hit the cap.
        if(CURRENTFIANLPOINT>ENDPOINT) {
            CURRENTFIANLPOINT=ENDPOINT;
        }
        //根据比例提取当前的分数
        int text=(int) (CURRENTPOINT*COMMONRADIO+300);
        // Intermediate frames show the score mapped from the sweep, never above grade; once the
        // sweep equals the target the exact grade is shown. For grade 400 the frame at 21 degrees
        // reads 350 and the final one at 21.6 reads 400.
        if(CURRENTPOINT==CURRENTFIANLPOINT){
            text=(int) grade;
        }
        if(text>grade){
            text=(int) grade;
        }
        //根据角度获取当前角度上的显示的数值
        String gradeT=String.valueOf(text);
        //跟进角度获取当前对应的信用描述
        String creditDesc = getCreditDesc(text);
        //获取评估时间
        String assessText1= "评估时间";
        //为了让一行在中间显示
        //draw Text上面一行
        float measureText = innerTextPaint.measureText(gradeT);
        //获取文本宽度
        float measureTextLower = innerTextPaint.measureText(creditDesc);
        // setTime must be called before the first draw, since assessText2 is measured and drawn
        // here without a null check.
        float measureTextUnder = underTextPaint.measureText(assessText1);
        float measureTextUnder2 = underTextPaint.measureText(assessText2);
        // Line height of the large score font, used to place the two time lines below the centre.
        float textHeight=(innerTextPaint.descent()-innerTextPaint.ascent());

        //绘制内圈的当前的分数
        canvas.drawText(gradeT, -measureText/2,30,innerTextPaint);
        //绘制内圈的信用描述
        canvas.drawText(creditDesc, (float) (-(measureTextLower/5.7)), 110, innerLowerTextPaint);
        //绘制内圈的评估时间
        canvas.drawText(assessText1, -(measureTextUnder/2), 2*textHeight, underTextPaint);
        //绘制内圈评估时间的时间
        canvas.drawText(assessText2, -(measureTextUnder2/2), 2*textHeight+40, underTextPaint);
        // One degree per frame; a fractional target is overshot by under a degree, e.g. 21.6 is
        // passed at 22, then the else branch snaps back to 21.6 and the loop stops once the two
        // are equal.
        if(CURRENTPOINT<CURRENTFIANLPOINT){
            //设置步长
            CURRENTPOINT+=1;
            //重新刷新
            postInvalidate();
        }else if(CURRENTPOINT>CURRENTFIANLPOINT){
            CURRENTPOINT=CURRENTFIANLPOINT;
            postInvalidate();
        }

    }

    /**
     * 提供字数组,计算所有文字所占用的长度
     * @param styles
     * @param textPaint
     * @return
     */
    public float getTextSumLength(String[] styles, Paint textPaint) {
        // Adds the measured width of every string with the given paint; an empty array yields 0.
        int length=styles.length;
        float sumLength=0;
        for(int i=0;i<length;i++){
            float itemLength= textPaint.measureText(styles[i]);
            sumLength+=itemLength;
        }
        return sumLength;
    }

    /**
     * 根据分数获取信用的描述
     * @param text
     * @return
     */
    public String getCreditDesc(int text) {
        // Bounds are exclusive, so exactly 550 still gets the lowest positive text, and any score
        // of 300 or less falls through to the last return.
        if (text>850) {
            return "信誉卓越";
        } else if (text>750) {
            return "信誉极好";
        } else if (text>650) {
            return "信誉优秀";
        } else if (text>550) {
            return "信誉良好";
        } else if (text>300){
            return "要加油哦";
        }
        return "信誉不明";
    }

    /**
     * 初始化所有的画笔
     */
    public void initPaint() {
        //获取当前角度对应弹出当前的位置
        double ratio=(STARTPOINT+CURRENTFIANLPOINT+180)/180.0*PI;
        //获取圆环渐变首部的颜色位置
        double ratioStar=5.495;
        //获取圆环渐变首部
        int colorStart=Color.parseColor("#fe5755");
        //获取圆换渐变末尾的颜色
        int colorEnd=Color.parseColor("#801b7b");
        //设置开始和末尾的坐标
        float x0=-INNERCIRCLERADIO*(float)Math.cos(ratioStar);
        // The gradient runs from a fixed point on the inner circle to the point at the target
        // angle, taken from CURRENTFIANLPOINT rather than the animated sweep, so its colour span
        // stays fixed while the arc grows; MIRROR repeats it reflected beyond those ends.
        float y0=(float) (-INNERCIRCLERADIO*Math.sin(ratioStar));
        float x1=-INNERCIRCLERADIO*(float)Math.cos(ratio);
        float y1=(float) (-INNERCIRCLERADIO*Math.sin(ratio));
        //设置渐变
        LinearGradient lg=new LinearGradient(x0, y0, x1, y1, colorStart, colorEnd, Shader.TileMode.MIRROR);
        // Every paint is recreated on each onDraw call, so changes made to them elsewhere last
        // only until the next frame.
        outLinePaint=new Paint();
        outLinePaint.setColor(Color.parseColor("#D8D9D9"));
        outLinePaint.setStyle(Paint.Style.STROKE);
        outLinePaint.setStrokeWidth(OUTCIRCLEWIDTH);
        outLinePaint.setStrokeCap(Paint.Cap.ROUND);
        outLinePaint.setAntiAlias(true);

        outLineMovePaint=new Paint();
        // The same gradient shader is shared by this paint and innerLinePaint, so both progress
        // arcs show matching colours.
        outLineMovePaint.setShader(lg);
        outLineMovePaint.setColor(Color.RED);
        outLineMovePaint.setStyle(Paint.Style.STROKE);
        outLineMovePaint.setStrokeWidth(OUTCIRCLEWIDTH);
        outLineMovePaint.setStrokeCap(Paint.Cap.ROUND);
        outLineMovePaint.setAntiAlias(true);

        pathPaint=new Paint();
        pathPaint.setColor(Color.BLACK);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(2);
        // Dashes 4 pixels on and 8 off, starting 1 pixel into the pattern.
        PathEffect pathEffect=new DashPathEffect(new float[]{4,8}, 1);
        pathPaint.setAntiAlias(true);
        pathPaint.setPathEffect(pathEffect);
        pathPaint.setAntiAlias(true);


        textPaint=new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1);
        textPaint.setTextSize(25);
        textPaint.setAntiAlias(true);

        innerLinePaint= new Paint();
        innerLinePaint.setShader(lg);
        innerLinePaint.setAntiAlias(true);// 设置画笔的抗锯齿效果
        innerLinePaint.setColor(Color.BLUE);
        innerLinePaint.setStyle(Paint.Style.STROKE);
        innerLinePaint.setStrokeWidth(4);
        innerLinePaint.setStrokeCap(Paint.Cap.ROUND);

        innerTextPaint= new Paint();
        innerTextPaint.setColor(Color.parseColor("#eb668a"));
        innerTextPaint.setStyle(Paint.Style.FILL);
        innerTextPaint.setStrokeWidth(1);
        innerTextPaint.setTextSize(70);
        innerTextPaint.setAntiAlias(true);

        innerLowerTextPaint= new Paint();
        innerLowerTextPaint.setColor(Color.parseColor("#bebdbe"));
        innerLowerTextPaint.setStyle(Paint.Style.FILL);
        innerLowerTextPaint.setStrokeWidth(1);
        innerLowerTextPaint.setTextSize(25);
        innerLowerTextPaint.setAntiAlias(true);

        underTextPaint=new Paint();
        underTextPaint.setColor(Color.parseColor("#b6b6b6"));
        underTextPaint.setStyle(Paint.Style.FILL);
        underTextPaint.setStrokeWidth(1);
        underTextPaint.setTextSize(20);
        underTextPaint.setAntiAlias(true);
    }
}
