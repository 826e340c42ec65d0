/*
 * Provides static file helpers: appending or overwriting text, extracting a ZIP stream into a
 * directory, testing whether a path holds anything, and deleting a file or a whole directory tree.
 * The public delete chooses between deleteFile and the recursive deleteDirectory, which calls
 * itself for each subdirectory. Failures are logged or printed rather than thrown, so callers
 * learn of them only through a 0 or false result, or not at all.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件处理
 */
public class FileUtil2
{
    /**
     * write string to file
     * 
     * @param path
     * @param content
     * @param isOverWrite
     * @return file length after writing, 0 on failure
     */
    public static int writeFile(String path, String content, boolean isOverWrite)
    {
        // RandomAccessFile lets one handle truncate, seek to the end and report the final length.
        RandomAccessFile mm = null;
        int fileSize = 0;

        try
        {
            File fp = new File(path);

            if (!fp.exists())
            {
                // create file
                fp.createNewFile();
            }

            mm = new RandomAccessFile(fp, "rw");

            // Truncating to zero makes the seek below land at offset 0, so both modes share one
            // write path.
            if (isOverWrite)
            {
                // empty file
                mm.setLength(0);
            }

            // set write position to end of file
            long sfileSize = mm.length();
            mm.seek(sfileSize);

            // Bytes are UTF-8, so the result counts bytes, not characters: appending "abc" to a
            // 10-byte file returns 13, and overwriting with "é" returns 2.
            mm.write(content.getBytes("utf-8"));

            fileSize = (int) mm.length();

            mm.close();

        }
        catch (IOException e)
        {
            // An IOException thrown before the length is read returns 0, for example when
            // createNewFile fails because the parent directory is missing.
            AppLog.log("ViaFly_FileManager", "save file failed. " + path);
        }

        return fileSize;
    }

    /**
     * 解压缩ZIP文件
     * 
     * @params inputstream
     *            输入流
     * @params outputPath 解压后的文件所保存的位置
     */
    public static void unzip(InputStream is, String outputPath)
    {

        if (is == null || outputPath == null)
        {
            AppLog.log("ViaFly_FileManager", "zip inputstream or output path is null");
            return;
        }

        try
        {
            File file;
            // Wrapping the caller's stream means the close at the end also closes it, but only
            // when extraction finishes without an exception.
            ZipInputStream zis = new ZipInputStream(is);
            ZipEntry ze = zis.getNextEntry();
            while (ze != null)
            {
                String fileName = ze.getName();

                // 判断是否是文件夹,如果是则在指定位置创建一个文件夹
                if (!ze.isDirectory())
                {

                    String filePath;
                    // Avoids a doubled separator when the caller passes a path that already ends
                    // in one.
                    if (outputPath.endsWith(File.separator))
                    {
                        filePath = outputPath + fileName;
                    }
                    else
                    {
                        filePath = outputPath + File.separator + fileName;
                    }

                    file = new File(filePath);
                    // 跳过解压后位于输出目录之外的条目
                    if (!file.getCanonicalPath().startsWith(new File(outputPath).getCanonicalPath() + File.separator))
                    {
                        // Reached when the entry's canonical path, with ".." and links resolved,
                        // is not under the output directory plus a separator. The added separator
                        // stops "/data/out2" from passing for "/data/out". An entry "../x.txt"
                        // resolves to "/data/x.txt" and is skipped.
                        AppLog.log("ViaFly_FileManager", "zip entry outside output path: " + fileName);
                        // The next entry must be fetched before continue, or the loop would test
                        // the same entry forever.
                        ze = zis.getNextEntry();
                        continue;
                    }
                    // Parents are created here because an entry such as "a/b/c.txt" may come
                    // before its directory entries, or have none.
                    if (!file.getParentFile().exists())
                    {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();

                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    byte[] b = new byte[2048];
                    int len = 0;
                    // read returns -1 at the end of the current entry, not of the archive, so each
                    // file receives only its own bytes, copied in 2048-byte chunks.
                    while ((len = zis.read(b, 0, b.length)) != -1)
                    {
                        bos.write(b, 0, len);
                    }

                    bos.close();
                    fos.close();
                }
                else
                {
                    // The last character of a directory entry name, its trailing separator, is
                    // dropped: "img/" becomes "img". mkdir then creates only that final level.
                    String fileDirName = ze.getName().substring(0, ze.getName().length() - 1);
                    fileDirName = outputPath + File.separator + fileDirName;
                    new File(fileDirName).mkdir();
                }
                ze = zis.getNextEntry();
            }
            zis.closeEntry();
            zis.close();

        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 检查文件是否有内容：文件存在；如果是目录，则目录不为空。
     * <p>
     * 如果有内容，返回true；否则，返回false
     * </p>
     * 
     * @param sourceFilePath
     * @return
     */
    public static boolean hasContent(String sourceFilePath)
    {
        if (sourceFilePath == null)
        {
            AppLog.log("ViaFly_FileManager", "sourceFilePath is null");
            return false;
        }
        try
        {
            boolean flag = false;
            File file = new File(sourceFilePath);
            if (file.exists())
            {
                if (file.isDirectory())
                {
                    // listFiles returns null when the directory cannot be read; the resulting
                    // NullPointerException is caught below and yields false.
                    flag = (file.listFiles().length > 0);
                }
                else
                {
                    // An existing regular file counts as having content even when it is zero bytes
                    // long.
                    flag = true;
                }
            }
            return flag;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除文件或者目录（包括非空目录）
     * 
     * @param sourceFilePath
     */
    public static void delete(String sourceFilePath)
    {
        if (sourceFilePath == null)
        {
            AppLog.log("ViaFly_FileManager", "sourceFilePath is null");
            return;
        }
        try
        {
            File file = new File(sourceFilePath);
            if (file.exists())
            {
                if (file.isDirectory())
                {
                    deleteDirectory(sourceFilePath);
                }
                else
                {
                    deleteFile(sourceFilePath);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 删除单个文件
     * 
     * @param filePath
     * @return
     */
    private static boolean deleteFile(String filePath)
    {
        if (filePath == null)
        {
            AppLog.log("ViaFly_FileManager", "filePath is null");
            return false;
        }
        try
        {
            File file = new File(filePath);
            // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
            if (file.exists() && file.isFile())
            {
                boolean result = file.delete();
                return result;
            }
            else
            {
                // Directories and missing paths return false without deleting anything.
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     * 
     * @param sourceFilePath
     *            被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    private static boolean deleteDirectory(String sourceFilePath)
    {
        boolean flag = true;
        // 如果路径不以文件分隔符结尾，自动添加文件分隔符
        if (!sourceFilePath.endsWith(File.separator))
        {
            sourceFilePath = sourceFilePath + File.separator;
        }
        File dirFile = new File(sourceFilePath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory())
        {
            return false;
        }
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Children are deleted depth-first so each directory is empty when its own delete runs,
        // since File.delete fails on a non-empty directory.
        for (int i = 0; i < files.length; i++)
        {
            // 删除子文件
            if (files[i].isFile())
            {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                {
                    // Stopping at the first failure leaves the tree partly deleted; children
                    // removed earlier stay gone and the method returns false.
                    break;
                }
            }
            // 删除子目录
            else
            {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                {
                    break;
                }
            }
        }
        if (!flag)
        {
            return false;
        }
        // 删除当前目录
        if (dirFile.delete())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

}
