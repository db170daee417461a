package com.quavoza.intelligencegame;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

//-------------------------------------------------------------------------------------------
/**
 * Class GifDecoder 实现了GIF文件解码方式。
 */
//*************************************************************************************************
public class GifDecoder 
{
    /**
     * File read status: No errors.
     */
    public static final int STATUS_OK = 0;
    /**
     * File read status: Error decoding file (may be partially decoded)
     */
    public static final int STATUS_FORMAT_ERROR = 1;
    /**
     * File read status: Unable to open source.
     */
    public static final int STATUS_OPEN_ERROR = 2;

    protected int status;

    protected InputStream input;
    protected int width; // full image width
    protected int height; // full image height

    protected boolean hasGlobalColorTable;	// global color table used
    protected int[] globalColorTable; // rgb 颜色表
    protected int globalColorTableSize;	// 颜色表的大小
    protected int bgColorIndex;	// background color index 背景颜色索引
    protected int bgColor;	// background color 背景颜色
    protected int pixelAspect;	// pixel aspect ratio
    protected boolean hasLocalColorTable;	// local color table
    // flag
    protected boolean interlace;	// interlace flag
    protected int localColorTableSize;	// local color table size
    protected int imageX; // current frame x position 图片位置
    protected int imageY; // current frame y position
    protected int imageW;	// current frame width 图片宽高
    protected int imageH;	// current frame heigth

    protected int lastX;		// 上一个有效帧图片的位置
    protected int lastY;
    protected int lastW;		// 宽高
    protected int lastH;
    protected byte[] block = new byte[256]; // current data block
    protected int blockSize = 0;	// block size
    protected int disposalMethod = 0;
    protected int lastDisposal = 0;
    protected boolean hasTransparency = false;// frame has transparent color 透明性
    protected int delay = 0;	// delay in milliseconds 动画延迟毫秒数
    protected int transparentIndex;	// transparent color index 透明部分索引
    protected int loopCount = 1; // iterations
    protected Bitmap currentFrame;
    protected Bitmap previousFrame;

    protected final int defaultFrameRate = 60;
    protected int frameCount;

    protected Vector frames;	// frames read from current file，GifFrame值

    protected int[] activeColorTable;	// active 有效颜色表
    protected int[] localColorTable;	// 本地颜色表
    protected int previousBgColor;

    protected byte[] pixels;
    protected byte[] suffix;  // code表
    protected short[] prefix;
    protected byte[] pixelStack;
    
    /**
     * Gets the number of frames read from file.
     * 
     * @return frame count.
     * 返回GIF文件图片帧数
     */
    public int getFrameCount()
    {
        return frameCount;
    }

    /**
     * Gets the delay time in milliseconds between the end of a frame and the start of the next.
     * 
     * @param frame
     *            The index of the frame.
     * @return delay time in milliseconds.
     * 返回GIF文件图片指定帧与下一帧的时间延搁，此时间延迟是与帧图片一同保存在GIF文件中（与位图不同）
     */
    public int getDelay(int frame)
    {
        delay = -1;
        if ((frame >= 0) && (frame < frameCount))
        {
            delay = ((GifFrame) frames.elementAt(frame)).delay;
        }
        return delay;
    }

    /**
     * Read GIF file from specified stream.
     * 
     * @param is
     *            InputStream containing GIF file.
     * @return read status code (0 = no errors).
     */
    public int read(InputStream is)
    {
        reset();

        if (is != null)
        {
            input = is;
            readHeader();
            if (!hasError())
            {
                readContents();
                if (frameCount < 0)
                {
                    status = STATUS_FORMAT_ERROR;
                }
            }
        } else
        {
            status = STATUS_OPEN_ERROR;
        }
        try
        {
            is.close();
        } catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return status;
    }

    /**
     * Get the GIF frame at specified index.
     * 
     * @param index
     *            the index of the frame.
     * @return frame image, as a Bitmap.
     */
    public Bitmap getFrame(int index)
    {
        if ((index >= 0) && (index < frameCount))
        {
            return ((GifFrame) frames.elementAt(index)).bitmap;
        }
        return null;
    }

    protected void renderFrame()
    {
        int[] dest = new int[width * height];
        // fill in starting image contents based on last image's dispose code
        if (lastDisposal > 0)
        {
            if (lastDisposal == 3)
            {
                // use image two frames back
                int n = frameCount - 1;
                if (n > 0)
                {
                    previousFrame = getFrame(n - 1);
                } else
                {
                    previousFrame = null;
                }
            }
            if (previousFrame != null)
            {
                previousFrame.getPixels(dest, 0, width, 0, 0, width, height);
                if (lastDisposal == 2)
                {
                    // fill last image rect area with background color
                    int c = 0;
                    if (!hasTransparency)
                    {
                        c = previousBgColor;
                    }
                    for (int i = 0; i < lastH; i++)
                    {
                        int n1 = (lastY + i) * width + lastX;
                        int n2 = n1 + lastW;
                        for (int k = n1; k < n2; k++)
                        {
                            dest[k] = c;
                        }
                    }
                }
            }
        }

        // copy each source line to the appropriate place in the destination
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < imageH; i++)
        {
            int line = i;
            if (interlace)
            {
                if (iline >= imageH)
                {
                    pass++;
                    switch (pass)
                    {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                        default:
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            line += imageY;
            if (line < height)
            {
                int k = line * width;
                int dx = k + imageX; // start of line in dest
                int dlim = dx + imageW; // end of dest line
                if ((k + width) < dlim)
                {
                    dlim = k + width; // past dest edge
                }
                int sx = i * imageW; // start of line in source
                while (dx < dlim)
                {
                    // map color and insert in destination
                    int index = pixels[sx++] & 0xff;
                    int c = activeColorTable[index];
                    if (c != 0)
                    {
                        dest[dx] = c;
                    }
                    dx++;
                }
            }
        }
        currentFrame = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_4444);
    }

    protected void decodeLzw()
    {
        int nullCode = -1;
        int npix = imageW * imageH;
        // Allocate the decoding buffers when missing or too small.
        if ((pixels == null) || (pixels.length < npix))
        {
            pixels = new byte[npix];
        }
        if (prefix == null)
        {
            prefix = new short[4096];
        }
        if (suffix == null)
        {
            suffix = new byte[4096];
        }
        if (pixelStack == null)
        {
            pixelStack = new byte[4097];
        }
        // Initialize GIF data stream decoder.
        int data_size = readByte();
        int clear = 1 << data_size;
        int end_of_information = clear + 1;
        int available = clear + 2;
        int old_code = nullCode;
        int code_size = data_size + 1;
        int code_mask = (1 << code_size) - 1;
        for (int code = 0; code < clear; code++)
        {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }
        // Decode GIF pixel stream.
        int datum = 0;
        int bits = 0;
        int count = 0;
        int first = 0;
        int top = 0;
        int pi = 0;
        int bi = 0;
        int i = 0;
        while (i < npix)
        {
            int code;
            if (top == 0)
            {
                if (bits < code_size)
                {
                    // Load bytes until there are enough bits for a code.
                    if (count == 0)
                    {
                        // Read a new data block.
                        count = readBlock();
                        if (count <= 0)
                        {
                            break;
                        }
                        bi = 0;
                    }
                    datum += (block[bi] & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }
                // Get the next code.
                code = datum & code_mask;
                datum >>= code_size;
                bits -= code_size;
                // Interpret the code
                if ((code > available) || (code == end_of_information))
                {
                    break;
                }
                if (code == clear)
                {
                    // Reset decoder.
                    code_size = data_size + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    old_code = nullCode;
                    continue;
                }
                if (old_code == nullCode)
                {
                    pixelStack[top++] = suffix[code];
                    old_code = code;
                    first = code;
                    continue;
                }
                int in_code = code;
                if (code == available)
                {
                    pixelStack[top++] = (byte) first;
                    code = old_code;
                }
                while (code > clear)
                {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                // Add a new string to the string table,
                if (available >= 4096)
                {
                    break;
                }
                pixelStack[top++] = (byte) first;
                prefix[available] = (short) old_code;
                suffix[available] = (byte) first;
                available++;
                if (((available & code_mask) == 0) && (available < 4096))
                {
                    code_size++;
                    code_mask += available;
                }
                old_code = in_code;
            }
            // Pop a pixel off the pixel stack.
            top--;
            pixels[pi++] = pixelStack[top];
            i++;
        }
        for (i = pi; i < npix; i++)
        {
            pixels[i] = 0; // clear missing pixels
        }
    }

    protected int[] readColorTable(int ncolors)
    {
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;

        try
        {
            for (; n < nbytes;)
            {
                int count = input.read(c, n, nbytes - n);
                if (count < 0)
                {
                    break;
                }
                n += count;
            }
        } catch (Exception exception)
        {
            exception.printStackTrace();
        }
        if (n < nbytes)
        {
            status = STATUS_FORMAT_ERROR;
        } else
        {
            tab = new int[256]; // max size to avoid bounds checks
            int i = 0;
            int j = 0;
            while (i < ncolors)
            {
                int r = ((int) c[j++]) & 0xff;
                int g = ((int) c[j++]) & 0xff;
                int b = ((int) c[j++]) & 0xff;
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    protected boolean hasError()
    {
        return (status != STATUS_OK);
    }

    protected void reset()
    {
        status = STATUS_OK;
        frameCount = 0;
        frames = new Vector();
        globalColorTable = null;
        localColorTable = null;
    }

    protected int readByte()
    {
        int curByte = 0;
        try
        {
            curByte = input.read();
        } catch (Exception exception)
        {
            status = STATUS_FORMAT_ERROR;
        }
        return curByte;
    }

    protected int readBlock()
    {
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0)
        {
            try
            {
                int count = 0;
                while (n < blockSize)
                {
                    count = input.read(block, n, blockSize - n);
                    if (count == -1)
                    {
                        break;
                    }
                    n += count;
                }
            } catch (Exception exception)
            {
                exception.printStackTrace();
            }

            if (n < blockSize)
            {
                status = STATUS_FORMAT_ERROR;
            }
        }
        return n;
    }

    protected void readContents()
    {
        // read GIF file content blocks
        boolean done = false;
        while (!(done || hasError()))
        {
            int code = readByte();
            switch (code)
            {
                case 0x2C: // image separator
                    readImage();
                    break;
                case 0x21: // extension
                    code = readByte();
                    switch (code)
                    {
                        case 0xf9: // graphics control extension
                            readGraphicControl();
                            break;
                        case 0xff: // application extension
                            readBlock();
                            String app = "";
                            for (int i = 0; i < 11; i++)
                            {
                                app += (char) block[i];
                            }
                            if (app.equals("NETSCAPE2.0"))
                            {
                                readNetscapeExtension();
                            }
                            else
                            {
                                skipBlocks(); // don't care
                            }
                            break;
                        default: // uninteresting extension
                            skipBlocks();
                            break;
                    }
                    break;

                case 0x3b: // terminator
                    done = true;
                    break;
                case 0x00: // bad byte, but keep going and see what happens
                    break;
                default:
                    status = STATUS_FORMAT_ERROR;
            }
        }
    }

    protected void readGraphicControl()
    {
        readByte(); // block size
        int packed = readByte(); // packed fields 参数
        disposalMethod = (packed & 0x1c) >> 2; // disposal method显示控制参数
        if (disposalMethod == 0)
        {
            disposalMethod = 1; // elect to keep old image if discretionary
        }
        hasTransparency = ((packed & 1) != 0);//透明位标志
        delay = readShort() * 10; // delay in milliseconds
        transparentIndex = readByte(); // transparent color index透明颜色索引
        readByte(); // block terminator
    }

    protected void readHeader()
    {
        String id = "";
        for (int i = 0; i < 6; i++)
        {
            id += (char) readByte();//GIF头文件
        }
        if (!id.startsWith("GIF"))
        {
            status = STATUS_FORMAT_ERROR;
            return;
        }

        readLogicalScreen();//读逻辑屏幕
        if (hasGlobalColorTable && !hasError())
        {
            globalColorTable = readColorTable(globalColorTableSize);
            if (globalColorTable != null)
            {
                bgColor = globalColorTable[bgColorIndex];
            }
        }
    }

    protected void readImage()
    {
    	// 首先，读取下列屏幕图片指示符Image Curpar
    	// 然后存储图像列和行信息，明确位表和交错字段
        imageX = readShort(); // (sub)image position & size
        imageY = readShort();
        imageW = readShort();
        imageH = readShort();

        int packed = readByte();	// 读取紧压参数
        hasLocalColorTable = (packed & 0x80) != 0; // 1 - local color table? hasLocalColorTable
        interlace = (packed & 0x40) != 0; // 2 - interlace? hasInterlace
        // 3 - sorted?
        // 4-5 - reserved
        localColorTableSize = 2 << (packed & 7); // 6-8 - local color table size
        if (hasLocalColorTable)
        {
            localColorTable = readColorTable(localColorTableSize);
            activeColorTable = localColorTable;
        } else
        {
            activeColorTable = globalColorTable;
            if (bgColorIndex == transparentIndex)
            {
                bgColor = 0;
            }
        }
        int save = 0;
        if (hasTransparency && (activeColorTable != null))
        {
            save = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0; // set transparent color if specified
        }
        if (activeColorTable == null)
        {
            status = STATUS_FORMAT_ERROR; // no color table defined
        }
        if (hasError())
        {
            return;
        }
        decodeLzw();//真正对图像进行数据压缩的解码工作
        skipBlocks();//忽略当前的有tag指示的块
        if (!hasError())
        {
            currentFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            renderFrame();//创建图像渲染格式
            frameCount++;
            frames.addElement(new GifFrame(currentFrame, delay));
            if (hasTransparency)
            {
                activeColorTable[transparentIndex] = save;
            }
            advanceState();
        }
    }

    protected void readLogicalScreen()
    {
        width = readShort();
        height = readShort();
        int packed = readByte();
        hasGlobalColorTable = (packed & 0x80) != 0; // 1 : global color table flag
        // 2-4 : color resolution
        // 5 : gct sort flag
        globalColorTableSize = 2 << (packed & 7); // 6-8 : gct size
        bgColorIndex = readByte(); // background color index
        pixelAspect = readByte(); // pixel aspect ratio
    }

    protected void readNetscapeExtension()
    {
        do
        {
            readBlock();
            if (block[0] == 1)
            {
                // loop count sub-block
                int b1 = ((int) block[1]) & 0xff;
                int b2 = ((int) block[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while ((blockSize > 0) && !hasError());
    }

    protected int readShort()
    {
        // read 16-bit value, LSB first
        return readByte() | (readByte() << 8);
    }

    protected void advanceState()
    {
        lastDisposal = disposalMethod;
        lastX = imageX;
        lastY = imageY;
        lastW = imageW;
        lastH = imageH;
        previousFrame = currentFrame;
        previousBgColor = bgColor;

        disposalMethod = 0;
        hasTransparency = false;
        delay = 0;
        localColorTable = null;
    }

    protected void skipBlocks()
    {
        do
        {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }
}
