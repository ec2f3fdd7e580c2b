package com.cmcc.aoe.helper;

import android.content.Context;

import com.cmcc.aoe.logger.AoeLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils
{

    public FileUtils()
    {
    }

    /**
     * 文件压缩
     * 
     * @param file 要压缩的文件
     * @param zipFileName 压缩包名
     */
    public static void zipFile(File file, String zipFileName)
    {
        try
        {
            // Each file given opens a new archive at zipFileName, so for a folder the last file
            // zipped is the one that stays.
            if (file.isDirectory())
            {
                File afile[] = file.listFiles();
                int j = afile.length;
                for (int i = 0; i < j; i++)
                {
                    File nextFile = afile[i];
                    zipFile(nextFile, zipFileName);
                }

                return;
            }
            ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFileName));
            byte[] arrayOfByte = new byte[102400];
            BufferedInputStream bufferedInputStream = null;
            try
            {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(file), 102400);
                ZipEntry zipEntry = new ZipEntry(file.getName());
                zipOutputStream.putNextEntry(zipEntry);
                do
                {
                    int n = bufferedInputStream.read(arrayOfByte);
                    if (n == -1)
                    {
                        break;
                    }
                    zipOutputStream.write(arrayOfByte, 0, n);
                } while (true);
                zipOutputStream.flush();
                zipOutputStream.closeEntry();
            }
            finally
            {
                if (bufferedInputStream != null)
                {
                    bufferedInputStream.close();
                }
                zipOutputStream.close();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * 将数据写入文件
     * 
     * @param context 不需要了
     * @param data 数据
     * @param fileName 绝对路径
     * @param forceCreate 追加模式
     */
    public static boolean saveFile(Context context, byte[] data, String fileName, boolean forceCreate)
    {
        boolean flag = true;
        try
        {
            File file = new File(fileName);
            if (!file.exists())
            {
                file.createNewFile();
            }
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
                    new FileOutputStream(fileName, forceCreate));
            try
            {
                bufferedOutputStream.write(data);
            }
            finally
            {
                bufferedOutputStream.close();
            }
        }
        catch (Exception exception)
        {
            AoeLog.error("AOESERVICES", (new StringBuilder("saveFileByte e = ")).append(exception).toString());
            flag = false;
            exception.printStackTrace();
        }
        return flag;
    }

    /**
     * 读取文件内容
     * 
     * @param context
     * @param fileName 绝对路径
     */
    public static byte[] readFile(Context context, String fileName)
    {
        byte[] data = null;
        try
        {
            File file = new File(fileName);
            FileInputStream fileInputStream = new FileInputStream(file);
            try
            {
                // 获取文件大小
                data = new byte[fileInputStream.available()];
                fileInputStream.read(data);
            }
            finally
            {
                fileInputStream.close();
            }
        }
        catch (Exception exception)
        {
            AoeLog.error("AOESERVICES", (new StringBuilder("readFileData e = ")).append(exception).toString());
            exception.printStackTrace();
        }
        return data;
    }
    
    /**
     * 压缩数组内容 
     * @param byte[] byt 压缩前数组 
     * @return byte[] 压缩后数组
     */ 
    public static byte[] zipBytes(byte[] byt){ 
        byte[] out = null; 
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ZipOutputStream gzip;   
            gzip = new ZipOutputStream(baos);
            ZipEntry entry = new ZipEntry("zip");
            entry.setSize(byt.length);
            gzip.putNextEntry(entry);
            gzip.write(byt);  
            gzip.closeEntry();
            gzip.close();   
            out = baos.toByteArray();   
            baos.close();   
        } catch (Exception e) {
            AoeLog.error("AOESERVICES", (new StringBuilder("zipByte e = ")).append(e).toString());
            e.printStackTrace();
        }   
        return out; 
    }   

}
