/*
 * Fetches a URL with a plain GET and returns the whole response body as a UTF-8 string; getHtml
 * opens the connection and hands its stream to readInputStream, which drains it and closes it.
 */
package com.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @description 通过GET请求读取服务器返回的内容
 */

public class JsonHtml {

    public static String getHtml(String path) throws Exception{
        URL url = new URL(path);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("GET");
        // Only the connect phase is bounded, at 5000 ms; an error status makes getInputStream
        // throw, and that exception reaches the caller after the finally block disconnects.
        con.setConnectTimeout(5*1000);
        try {
            byte[] b = readInputStream(con.getInputStream());
            return new String(b,"UTF-8");
        } finally {
            con.disconnect();
        }
    }

    public static byte[] readInputStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        //创建一个Buffer字符串
        byte[] buffer = new byte[1024];
        //每次读取的字符串长度，如果为-1，代表全部读取完毕
        int len = 0;
        //使用一个输入流从buffer里把数据读取出来
        while( (len = inStream.read(buffer)) != -1 ){
            //用输出流往buffer里写入数据，中间参数代表从哪个位置开始读，len代表读取的长度
            outStream.write(buffer, 0, len);
        }
        //关闭输入流
        inStream.close();
        //把outStream里的数据写入内存
        return outStream.toByteArray();
    }
}
