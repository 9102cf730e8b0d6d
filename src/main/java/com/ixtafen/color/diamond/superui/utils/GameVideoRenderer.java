/*
 * Replays a finished puzzle of circles as video: frame i draws circle i of the config, textured
 * when it has a texture and gray otherwise, over a gray first layer. The constructor reorders
 * positions so that, within a layer, a smaller circle sitting over a larger one comes after it,
 * then sorts each layer by position. loadConfig and loadFreeConfig read a stored config by code,
 * wrap it in BaseConfigInfo and hand it to the circle renderer when there is one. computeSize sets
 * the scale that every drawing method multiplies config coordinates by, and non-subscribers get a
 * watermark on encoded frames.
 */
package com.ixtafen.color.diamond.superui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.model.config.BaseCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.BaseConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.game.GameConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo;
import com.ixtafen.color.diamond.superui.utils.graphics.CircleRenderer;
import com.ixtafen.color.diamond.superui.utils.graphics.TextureLoader;
import com.tjbaobao.framework.base.BaseApplication;
import com.tjbaobao.framework.utils.DeviceUtil;
import com.tjbaobao.framework.utils.Equation;
import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import io.paperdb.Paper;

import java.util.Collections;
import java.util.List;

public class GameVideoRenderer extends BaseVideoRenderer {
    private BaseConfigInfo config;
    private CircleRenderer circleRenderer;

    /**
     * Opaque white unless the config has bgType 0, in which case the config's color replaces it.
     */
    private int bgColor =0xffffffff; //背景颜色

    private String configCode;

    /**
     * Pixels per config unit, set by computeSize; it stays 0 until then, which collapses every
     * circle to a point.
     */
    private float scale;

    private Paint fillPaint; //填充画笔
    private Paint blackPaint; //描边画笔
    /**
     * Decoded when the renderer is constructed; drawWatermark decodes it again if release has
     * recycled it.
     */
    private Bitmap watermarkBitmap = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(),R.drawable.watermark); //水印
    private Matrix matrix=null;

    /**
     * A null config cancels the renderer, so render reports an error and computeSize returns null.
     */
    public GameVideoRenderer(BaseConfigInfo config) {
        this.config=config;
        if(this.config==null){
            cancelled =true;
        }
        if(!cancelled) {
            if (this.config.bgType == 0) {
                this.bgColor = this.config.bgColor;
            }
            this.resolveOverlaps(this.config);
            for (int i=0;i < config.layerNum;i++) {
                List<BaseCircleInfo> circleInfoList = config.getLayerCircleInfo(i);

                Collections.sort(circleInfoList, (o1, o2) -> Integer.compare(o1.position, o2.position));
            }
        }

        configCode=config == null ? null : config.code;
    }

    /**
     * Compares every ordered pair of visible circles in a layer. When they overlap, the smaller
     * circle's position is moved past the larger one's. Example: large A at position 5 with r 10
     * and small B at position 3 with r 4, centres 6 apart; 6 < 10, so B becomes 6. Circles of
     * equal radius, including a circle paired with itself, are left alone.
     */
    private void resolveOverlaps(BaseConfigInfo config) {
        for (int layer = 0; layer < config.layerNum; layer++) {
            List<BaseCircleInfo> curLayerCircles = config.getLayerCircleInfo(layer);
            for (BaseCircleInfo curCircle : curLayerCircles) {
                if (!curCircle.isShow) {
                    continue;
                }
                for (BaseCircleInfo targetCircle : config.getLayerCircleInfo(layer)) {
                    if (!targetCircle.isShow) {
                        continue;
                    }
                    if (!overlaps(curCircle, targetCircle)) {
                        continue;
                    }
                    if (curCircle.r < targetCircle.r) {
                        if (curCircle.position < targetCircle.position) {
                            curCircle.position = targetCircle.position + 1;
                        }
                    } else if (curCircle.r > targetCircle.r) {
                        if (curCircle.position > targetCircle.position) {
                            targetCircle.position = curCircle.position + 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the larger radius, not the sum: radii 10 and 4 with centres 12 apart count as not
     * overlapping, while centres 9 apart do.
     */
    private boolean overlaps(BaseCircleInfo a, BaseCircleInfo b){
        return ((float)Equation.getDistanceBy2Dot(a.x,a.y,b.x,b.y))< Math.max(a.r, b.r);
    }

    /**
     * Returns this so the static loaders can chain it after the constructor; without a circle
     * renderer it does nothing.
     */
    private GameVideoRenderer applyConfig(GameConfigInfo config){
        if(circleRenderer !=null) {
            circleRenderer.setCircleColor(bgColor);
            circleRenderer.loadConfig(config);
            circleRenderer.deselectAll();
        }
        return this;
    }
    private GameVideoRenderer applyConfig(GameFreeConfigInfo config){
        if(circleRenderer !=null) {
            circleRenderer.setCircleColor(bgColor);
            circleRenderer.loadFreeConfig(config);
            circleRenderer.deselectAll();
        }
        return this;
    }

    /**
     * 根据code译配置文件
     *
     * @param code code
     * @return 渲染器实例，读取失败时返回null
     */
    public static GameVideoRenderer loadConfig(String code){
        // 读取出错时上报错误，并再尝试一次
        GameConfigInfo configInfo=null;
        // Yields null both when nothing is stored under the code and when both reads fail, and the
        // method then returns null.
        try{
            configInfo= Paper.book("config").read(code);
        }catch (Exception e){
            MobclickAgent.reportError(BaseApplication.getContext(),"AppFrameCreator-"+"第一次"+ LogUtil.getStackTrace(e));
            try{
                configInfo= Paper.book("config").read(code);
            }catch (Exception e2){
                MobclickAgent.reportError(BaseApplication.getContext(),"AppFrameCreator-"+"第二次"+ LogUtil.getStackTrace(e));
            }
        }
        if(configInfo==null){
            return null;
        }
        // The renderer is built from the wrapped config, while the circle renderer receives the
        // original type.
        BaseConfigInfo baseConfig=new BaseConfigInfo(configInfo);
        return new GameVideoRenderer(baseConfig).applyConfig(configInfo);
    }
    /**
     * 根据code译配置文件
     *
     * @param code code
     * @return 渲染器实例，读取失败时返回null
     */
    public static GameVideoRenderer loadFreeConfig(String code){
        // Same flow as loadConfig but reads the game_free_config book.
        GameFreeConfigInfo configInfo=null;
        try{
            configInfo= Paper.book("game_free_config").read(code);
        }catch (Exception e){
            MobclickAgent.reportError(BaseApplication.getContext(),"AppFrameCreator-"+"第一次"+ LogUtil.getStackTrace(e));
            try{
                configInfo= Paper.book("game_free_config").read(code);
            }catch (Exception e2){
                MobclickAgent.reportError(BaseApplication.getContext(),"AppFrameCreator-"+"第二次"+ LogUtil.getStackTrace(e));
            }
        }
        if(configInfo==null){
            return null;
        }
        BaseConfigInfo baseConfig=new BaseConfigInfo(configInfo);
        return new GameVideoRenderer(baseConfig).applyConfig(configInfo);
    }

    @Override
    protected void initPaints() {
        blackPaint = new Paint();
        blackPaint.setAntiAlias(true);
        blackPaint.setStyle(Paint.Style.STROKE);
        blackPaint.setStrokeWidth(1);
        blackPaint.setColor(0xFF000000);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(1);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        canvas.drawColor(bgColor);
    }

    @Override
    protected boolean drawItem(Canvas canvas, int relativeIndex) {
        List<BaseCircleInfo> circleList = config.valuesAll();
        int circleNum = config.getCircleNum();
        if(0 > relativeIndex || relativeIndex >= circleNum){
            return false;
        }
        if(circleRenderer !=null){
            circleRenderer.selectCircle(relativeIndex);
        }
        BaseCircleInfo circle = circleList.get(relativeIndex);
        if(!circle.isShow || circle.isError) return false;

        if(circle.textureId!=-1){
            drawTexturedCircle(canvas, circle,this.scale);
        }else{
            if(isVisible()) {
                drawGrayCircle(canvas,circle,this.scale);
            }
        }

        return true;
    }


    @Override
    protected void drawFirstLayer(Canvas canvas) {
        drawLayerZero(canvas);
    }

    @Override
    protected void drawOverlay(Canvas canvas) {
        if(circleRenderer !=null) {
            circleRenderer.draw(canvas);
        }
    }

    @Override
    protected void drawTop(Canvas canvas) {
        List<BaseCircleInfo> topLayer = config.getLayerCircleInfo(config.layerNum-1);
        drawTexturedCircle(canvas, topLayer.get(topLayer.size()-1),this.scale);
    }

    @Override
    protected void drawWatermark(Canvas canvas, Bitmap finalMap) {
        if(!(Boolean) GameConfigUtil.IS_SUBSCRIBE.value()){
            if(!ImageUtil.isOk(watermarkBitmap)) {
                watermarkBitmap = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(),R.drawable.watermark);
            }
            int dstBitmapWidth=finalMap.getWidth();
            int dstBitmapHeight=finalMap.getHeight();
            int overlayBitmapWidth=watermarkBitmap.getWidth();
            int overlayBitmapHeight=watermarkBitmap.getHeight();
            int baseX=0;
            int baseY=0;
            int watermarkX=baseX+ dstBitmapWidth-overlayBitmapWidth;
            int watermarkY=baseY+ dstBitmapHeight-overlayBitmapHeight;
            if(ImageUtil.isOk(watermarkBitmap)) {
                canvas.drawBitmap(watermarkBitmap,watermarkX,watermarkY,null);
            }
        }
    }

    @Override
    protected int getBackgroundColor() {
        if(config.bgType == 0){
            return config.bgColor;
        }
        return super.getBackgroundColor();
    }

    //绘制第一层
    private void drawLayerZero(Canvas canvas) {
        List<BaseCircleInfo> circleList = config.getLayerCircleInfo(0);
        for (BaseCircleInfo circleInfo:circleList) {
            drawGrayCircle(canvas, circleInfo,scale);
        }
    }

    //绘制灰圆
    private void drawGrayCircle(Canvas canvas, BaseCircleInfo info,float scale) {
        // Config units times scale: x 50 with scale 2.7 lands at 135 px.
        float x= info.x*scale;
        float y= info.y*scale;
        float r= info.r*scale;
        fillPaint.setColor(info.colorGray);
        canvas.drawCircle(x, y,r,fillPaint);
    }
    private void drawTexturedCircle(Canvas canvas, BaseCircleInfo info,float scale) {
        if(matrix==null){
            matrix=new Matrix();
        }

        // With r 10 units and scale 2: 20 px, plus 1.5 is 21.5, times 1.1052631 is about 23.76 px.
        float x= info.x*scale;
        float y= info.y*scale;
        float r= info.r*scale;
        //补偿一部分半径,并放大一定倍数
        r+=1.5f;
        r=r*1.1052631f;
        //画底
        if(info.layerId==0){
            fillPaint.setColor(bgColor);
            canvas.drawCircle(x,y,info.r*scale+1.5f,fillPaint);
        }

        Bitmap bitmap= TextureLoader.createTexture(info.textureId,info.color,128,128);
        if(ImageUtil.isOk(bitmap)){
            int dstWidth=bitmap.getWidth();
            int dstHeight=bitmap.getHeight();
            // Taking the smaller factor keeps the texture's aspect ratio: a 128x128 texture with r
            // 23.76 gives 47.52 / 128 ≈ 0.371.
            float scaleX=2*r/dstWidth;
            float scaleY=2*r/ dstHeight;
            float dScale =Math.min(scaleX,scaleY);
            // Translating to the top-left corner and scaling about that same corner places the
            // texture in the square of side 2r centred on the circle.
            matrix.setTranslate(x - r, y - r);
            matrix.postScale(dScale,dScale,x - r,y - r);
            canvas.drawBitmap(bitmap,matrix,null);
        }
    }

    @Override
    protected int getFrameCount() {
        // One frame per circle, matching the indices drawItem accepts.
        return config.getCircleNum();
    }

    @Override
    protected FrameSize computeSize() {
        if(!cancelled) {
            int screenWidth = Math.min(DeviceUtil.getScreenWidth(),1080);
            int screenHeight = Math.min(DeviceUtil.getScreenHeight(),1080);
            float picWidth = config.boxWidth;
            float picHeight = config.boxHeight;
            int drawZoneWidthPx = screenWidth;
            int drawZoneHeightPx = screenHeight;
            int imageWidth = 0, imageHeight = 0;
            int compareValue = picWidth > picHeight?1:picWidth == picHeight?0:-1;
            switch (compareValue){
                case 1:
                    imageWidth = drawZoneWidthPx;
                    imageHeight = (int) ((imageWidth * picHeight) / picWidth);
                    if(imageHeight>drawZoneHeightPx){
                        imageWidth=(int)((drawZoneHeightPx*picWidth)/picHeight);
                        imageHeight=drawZoneHeightPx;
                    }
                    break;
                case 0:
                    imageWidth = drawZoneWidthPx;
                    imageWidth=Math.min(imageWidth,1080);
                    imageHeight = imageWidth;
                    break;
                case -1:
                    imageHeight = drawZoneHeightPx;
                    imageWidth = (int) ((imageHeight * picWidth) / picHeight);
                    if(imageWidth>drawZoneWidthPx){
                        imageHeight=(int)((drawZoneWidthPx*picHeight)/picWidth);
                        imageWidth=drawZoneWidthPx;
                    }
                    break;
            }

            // Both sides are made even here; with a 1080 cap, odd values come only from the
            // truncated side.
            if(imageWidth%2==1){
                imageWidth++;
            }
            if(imageHeight%2==1){
                imageHeight++;
            }
            // Scale is taken from the rounded width alone, so the vertical mapping can be off by
            // under a pixel.
            this.scale= imageWidth/ picWidth;
            if(circleRenderer !=null){
                circleRenderer.setTransform(0,0,scale);
            }
            return new FrameSize(imageWidth,imageHeight);
        }
        return null;
    }

    public BaseConfigInfo getConfig() {
        return config;
    }

    @Override
    protected String getOutputPath() {
        return GameResourceUtil.getVideoAppPath()+ configCode+".mp4";
    }

    @Override
    protected int getFrameStep() {
        return 2;
    }

    @Override public boolean isVisible() {
        return visible;
    }

    @Override public void release() {
        // Also recycles the watermark.
        super.release();
        ImageUtil.recycled(watermarkBitmap);
    }
}
