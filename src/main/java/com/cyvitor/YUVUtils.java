/*
 * Rotates or mirrors video frames stored as a full-resolution luma plane of width*height bytes
 * followed by a chroma area of half that size. The rotation methods read from a source array and
 * fill a caller-supplied destination of at least width*height*3/2 bytes. Each writes the luma
 * plane first and then the chroma area as two-byte pairs over height/2 rows, so width and height
 * are expected to be even. The two mirror methods work in place and address chroma differently:
 * Mirror treats it as two quarter-size planes, frameMirror as rows of interleaved pairs. No state
 * is kept between calls.
 */
package com.cyvitor;

/**
 * yuv420sp镜像、旋转<br>
 * 
 */
public class YUVUtils
{

    /**
     * 逆时针旋转
     * 
     * @param rst
     *            旋转结果
     * @param yuvData
     *            原始yuv数据
     * @param width
     * @param height
     */
    public void YUV420spRotate270(byte[] rst, byte[] yuvData, int width, int height)
    { // yuv420sp 旋转270度

        // Offset where the chroma area begins in both arrays.
        int framesize = width * height;
        int i = 0, j = 0;
        int k = 0;
        // Each source column, starting from the rightmost, becomes one destination row read top to
        // bottom. For a 4x2 frame the output starts src[3], src[7], src[2], src[6].
        for (i = width - 1; i >= 0; i--)
        {
            for (j = 0; j < height; j++)
            {
                rst[k++] = yuvData[width * j + i]; // 最后一列旋转为第一行

            }
        }
        // i-1 and i form one chroma pair, written in source order so the two bytes keep their
        // order. Pair columns are taken right to left, each giving height/2 pairs.
        for (i = width - 1; i > 0; i -= 2)
        {
            for (j = 0; j < height / 2; j++)
            {
                rst[k++] = yuvData[framesize + width * j + i - 1];
                rst[k++] = yuvData[framesize + width * j + i];
            }
        }

    }

    /**
     * 顺时针旋转
     * 
     * @param src
     *            原始yuv数据
     * @param dst
     *            旋转结果
     * @param srcWidth
     * @param srcHeight
     */
    public static void YUV420spRotate90Clockwise(byte[] src, byte[] dst,
            int srcWidth, int srcHeight)
    { // yuv420sp 旋转90度
        // nPos starts on the last row and moves up one row per step, so each source column is read
        // bottom to top. For a 4x2 frame the output starts src[4], src[0], src[5], src[1].
        int wh = srcWidth * srcHeight;
        int uvHeight = srcHeight >> 1; // uvHeight = height / 2

        int k = 0;
        for (int i = 0; i < srcWidth; i++)
        {
            int nPos = wh - srcWidth;
            for (int j = 0; j < srcHeight; j++)
            {
                dst[k] = src[nPos + i];
                k++;
                nPos -= srcWidth;
            }
        }
        // The chroma walk starts on the last chroma row (wh + (uvHeight-1)*srcWidth) and climbs,
        // taking the pair at i and i+1 from the leftmost pair column onward.
        for (int i = 0; i < srcWidth; i += 2)
        {
            int nPos = wh + (uvHeight - 1) * srcWidth;
            for (int j = 0; j < uvHeight; j++)
            {
                dst[k] = src[nPos + i];
                dst[k + 1] = src[nPos + i + 1];
                k += 2;
                nPos -= srcWidth;
            }
        }
    }

    /**
     * 180度
     * 
     * @param src
     *            原始yuv数据
     * @param dst
     *            旋转结果
     * @param m_imageWidth
     * @param m_imageHeight
     */
    public static void YUV420spRotate180(byte[] src, byte[] dst, int m_imageWidth, int m_imageHeight)
    { // yuv420sp 旋转180度

        // n is the single write cursor for both planes, so chroma output follows directly after
        // the luma plane.
        int n = 0;
        int uh = m_imageHeight >> 1; // uHeight = height / 2
        int wh = m_imageWidth * m_imageHeight;

        // Reading rows bottom-up and bytes right-to-left reverses the whole luma plane: a 4x2
        // frame src[0..7] becomes src[7..0].
        for (int j = m_imageHeight - 1; j >= 0; j--)
        {
            for (int i = m_imageWidth - 1; i >= 0; i--)
            {
                dst[n++] = src[j * m_imageWidth + i];
            }
        }

        // Chroma rows and pair positions are reversed, but the two bytes inside a pair keep their
        // order: a row (a,b)(c,d) becomes (c,d)(a,b).
        for (int j = uh - 1; j >= 0; j--)
        {
            for (int k = m_imageWidth - 1; k > 0; k -= 2)
            {
                dst[n++] = src[wh + j * m_imageWidth + k - 1];
                dst[n++] = src[wh + j * m_imageWidth + k];
            }
        }

    }

    /**
     * 逆时针旋转90度
     * 
     * @param src
     *            原始yuv数据
     * @param dst
     *            旋转结果
     * @param srcWidth
     * @param srcHeight
     */
    public void YUV420spRotate90Anticlockwise(byte[] src, byte[] dst,
            int srcWidth, int srcHeight)
    { // yuv420sp 逆时针旋转90度
        int wh = srcWidth * srcHeight;
        int uvHeight = srcHeight >> 1; // uvHeight = height / 2

        int k = 0;
        for (int i = 0; i < srcWidth; i++)
        {
            // nPos begins at the last byte of row 0 and moves down a row each step, so nPos - i
            // reads column srcWidth-1-i top to bottom. This gives the same order as
            // YUV420spRotate270.
            int nPos = srcWidth - 1;
            for (int j = 0; j < srcHeight; j++)
            {
                dst[k] = src[nPos - i];
                k++;
                nPos += srcWidth;
            }
        }
        // Per chroma row, nPos points at the row's last byte, so nPos-i-1 and nPos-i are the pair
        // i bytes in from the right end.
        for (int i = 0; i < srcWidth; i += 2)
        {
            int nPos = wh + srcWidth - 1;
            for (int j = 0; j < uvHeight; j++)
            {
                dst[k] = src[nPos - i - 1];
                dst[k + 1] = src[nPos - i];
                k += 2;
                nPos += srcWidth;
            }
        }
    }

    /**
     * 左右镜像
     * 
     * @param yuv
     *            yuv数据
     * @param w
     * @param h
     */
    public static void Mirror(byte[] yuv, int w, int h)
    {
        int i, j, k;
        // Size of the luma plane and the offset of the first chroma section.
        int a_len = w * h;

        byte tmp;
        // 水平镜像
        for (j = 0; j < h; j++)
        {
            // w/2 swaps reverse a row; with an odd w the middle byte stays put.
            for (i = 0; i < w / 2; i++)
            {
                tmp = yuv[j * w + i];
                yuv[j * w + i] = yuv[(j + 1) * w - 1 - i];
                yuv[(j + 1) * w - 1 - i] = tmp;
            }
        }

        // 色度分量每行宽度为 w / 2
        for (j = 0; j < h / 2; j++)
        {
            // i and k walk inward from both ends of a w/2-byte segment and stop when they meet,
            // reversing single bytes rather than pairs.
            for (i = j * w / 2, k = (j + 1) * w / 2 - 1; i < k; i++, k--)
            {
                tmp = yuv[a_len + i];
                yuv[a_len + i] = yuv[a_len + k];
                yuv[a_len + k] = tmp;
            }
        }
        // Moves to the second chroma section at w*h*5/4. The division comes first, so for w=4, h=2
        // it gives 8/4*5 = 10.
        a_len = a_len / 4 * 5;
        for (j = 0; j < h / 2; j++)
        {
            for (i = j * w / 2, k = (j + 1) * w / 2 - 1; i < k; i++, k--)
            {
                tmp = yuv[a_len + i];
                yuv[a_len + i] = yuv[a_len + k];
                yuv[a_len + k] = tmp;
            }
        }
    }

    /**
     * 左右镜像
     * 
     * @param yuv_temp
     *            yuv数据
     * @param i_width
     * @param i_height
     */
    public static byte[] frameMirror(byte[] yuv_temp, int i_width, int i_height)
    {
        int i_startpos;
        byte temp;
        // The buffer is treated as i_height*3/2 rows of i_width bytes: the first i_height rows are
        // luma and the rest are chroma.
        for (int i = 0; i < i_height * 3 / 2; i++)
        {
            i_startpos = i * i_width;
            if (i >= i_height)
            {
                // Chroma rows swap whole two-byte pairs from the ends inward. For i_width 8, pair
                // (0,1) swaps with (6,7) and pair (2,3) with (4,5).
                for (int j = 0; j < i_width / 2; j += 2)
                {
                    temp = yuv_temp[i_startpos + j];
                    yuv_temp[i_startpos + j] = yuv_temp[i_startpos + i_width - 2 - j];
                    yuv_temp[i_startpos + i_width - 2 - j] = temp;
                    temp = yuv_temp[i_startpos + j + 1];
                    yuv_temp[i_startpos + j + 1] = yuv_temp[i_startpos + i_width - 1 - j];
                    yuv_temp[i_startpos + i_width - 1 - j] = temp;
                }
                continue;
            }
            // Luma rows swap single bytes, so each row is simply reversed.
            for (int j = 0; j < i_width / 2; j++)
            {
                temp = yuv_temp[i_startpos + j];
                yuv_temp[i_startpos + j] = yuv_temp[i_startpos + i_width - 1
                        - j];
                yuv_temp[i_startpos + i_width - 1 - j] = temp;
            }
        }
        // Returns the same array it was given, now mirrored.
        return yuv_temp;
    }

    /**
     * YUV旋转90度
     * 
     * @param src
     * @param dst
     * @param width
     * @param height
     */
    public static void rotateYUVDegree90(byte[] src, byte[] dst, int width,
            int height)
    {
        int index = 0;
        // Luma is read one source column at a time, from the bottom row up, giving a clockwise
        // rotation.
        for (int i = 0; i < width; i++)
        {
            for (int j = height - 1; j >= 0; j--)
            {
                dst[index++] = src[j * width + i];
            }
        }

        int frameSize = width * height;
        // Chroma is written backwards from the last byte, reading the rightmost pair column first.
        // The second byte of each pair is written first, so every pair keeps its byte order in the
        // destination.
        int uvIndex = width * height * 3 / 2 - 1;
        for (int i = width - 1; i > 0; i -= 2)
        {
            for (int j = 0; j < height / 2; j++)
            {
                dst[uvIndex--] = src[frameSize + j * width + i];
                dst[uvIndex--] = src[frameSize + j * width + (i - 1)];
            }
        }
    }

    /**
     * YUV旋转270度
     * 
     * @param src
     * @param dst
     * @param width
     * @param height
     */
    public static void rotateYUVDegree270(byte[] src, byte[] dst, int width,
            int height)
    {
        int index;
        int uvIndex;
        index = 0;
        // uvIndex is the chroma offset used for both source and destination, and num counts the
        // chroma bytes written.
        uvIndex = width * height;
        for (int i = width - 1; i >= 0; i--)
        {
            for (int j = 0; j < height; j++)
            {
                dst[index++] = src[j * width + i];
            }
        }

        int num = 0;
        for (int i = width - 1; i > 0; i -= 2)
        {
            for (int j = 0; j < height / 2; j++)
            {
                // Same walk as YUV420spRotate270: pair columns right to left, rows top to bottom.
                dst[uvIndex + num++] = src[uvIndex + j * width + i - 1];
                dst[uvIndex + num++] = src[uvIndex + j * width + i];
            }
        }
    }

}
