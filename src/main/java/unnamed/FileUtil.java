/*
 * Copies, writes and deletes files and directory trees, reporting success as a boolean and
 * swallowing I/O errors. copy walks a source tree and sends each regular file through copyFile to
 * writeStream and writeStreamAndClose. That path creates parent directories, honours the overwrite
 * flag and removes a partly written target on failure. writeStreamToFile is a simpler writer that
 * neither creates parents nor closes the input stream, and it removes its target through
 * deleteFile and deleteRecursively when writing fails.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.NoSuchElementException;

public class FileUtil {


    /**
     * 把字节流内容写入文件,写入失败会删除文件
     * @param fileName 文件路径名
     * @param is 字节流
     * @return 成功写入返回true，不成功返回false
     */
    public static boolean writeStreamToFile(String fileName, InputStream is) {
        if (fileName == null || is == null) {
            return false;
        }

        File file = new File(fileName);
        boolean result = false;
        OutputStream os = null;
        try {
            // The parent directory must already exist, otherwise FileOutputStream throws and the
            // method returns false. The caller keeps ownership of the input stream, which is not
            // closed here.
            os = new FileOutputStream(file);
            byte[] bbbuf = new byte[8192];
            int length;
            while ((length = is.read(bbbuf)) != -1) {
                os.write(bbbuf, 0, length);
            }
            os.flush();
            result = true;
        } catch (Exception e) {
            // Only a plain file is removed here; an existing directory is left alone.
            if (!file.isDirectory()) {
                deleteFile(fileName);
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    public static void deleteFile(String fileName) {
        File file = new File(fileName);
        deleteRecursively(file);
    }

    /**
     * 递归删除该文件或目录，成功返回true, 否则false
     */
    public static boolean deleteRecursively(File file) {
        // Returns false only for a missing path; once the path exists the result is true even if
        // some delete calls fail.
        if (!file.exists()) {
            return false;
        }
        // Contents are removed depth first, so each directory is empty by the time its own delete
        // runs.
        if (file.isDirectory()) {
            // 递归删除里面的文件
            File[] files = file.listFiles();
            if (files != null) {
                int length = files.length;
                for (int i = 0; i < length; i++) {
                    if (files[i] != null) {
                        if (files[i].isDirectory()) {
                            deleteRecursively(files[i]);
                        } else {
                            files[i].delete();
                        }
                    }
                }
            }
        }
        // 这里也有可能是一个普通文件
        file.delete();
        return true;
    }

    /**
     * 将一个文件或文件夹拷贝到一个地址
     * 
     * @param srcFilePath
     *            源文件或文件夹的路径
     * @param destUrl
     *            目标文件或文件夹的路径
     * @return true 拷贝成功 false 拷贝失败
     */
    public static boolean copy(String srcFilePath, String destUrl, boolean cover) {
        boolean ret = false;
        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(destUrl)) {
            return ret;
        }

        File file = new File(srcFilePath);
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                // Both paths get a trailing separator so child names can be appended directly,
                // e.g. "a/b" plus "x" becomes "a/b/x".
                String realSrcPath = srcFilePath;
                if (!srcFilePath.endsWith(File.separator)) {
                    realSrcPath = srcFilePath + File.separator;
                }
                String realDestPath = destUrl;
                if (!destUrl.endsWith(File.separator)) {
                    realDestPath = destUrl + File.separator;
                }
                String[] child = file.list();
                // list returns null when the directory cannot be read, which counts as a failed
                // copy.
                if (child == null) {
                    return false;
                }
                // An empty source directory yields true without creating anything at the
                // destination; directories are created only as parents of copied files.
                ret = true;
                for (String tmp : child) {
                    // After the first failure ret stays false and the && skips every later copy
                    // call, so for children a, b, c where b fails, only a is copied and false is
                    // returned.
                    if (ret && copy(realSrcPath + tmp, realDestPath + tmp, cover)) {
                        ret = true;
                    } else {
                        ret = false;
                        continue;
                    }
                }
            } else {
                ret = copyFile(srcFilePath, destUrl, cover);
            }
        }
        return ret;
    }

    /**
     * 拷贝文件到目标路径
     * 
     * @param srcFileName
     *            原文件的路径
     * @param destFileName
     *            目标文件的路径
     * @return true 拷贝成功 false 拷贝失败
     */
    private static boolean copyFile(String srcFileName, String destFileName, boolean cover) {
        boolean isSuccess = true;
        if (srcFileName == null || destFileName == null) {
            return false;
        }
        File srcFile = new File(srcFileName);
        if (srcFile != null && srcFile.exists() && srcFile.isFile()) {
            try {
                File tmp = new File(destFileName);
                // A source and target that resolve to the same canonical path, compared without
                // case, count as success with nothing copied, which keeps a file from being
                // truncated by opening it for writing onto itself.
                if (srcFile.getCanonicalPath().equalsIgnoreCase(tmp.getCanonicalPath())) { // ignore
                    // cases
                    return true;
                }
            } catch (IOException e) {
                // do nothing
            } catch (NoSuchElementException e) {
                // A NoSuchElementException from the path check is also treated as success.
                return true;
            }
            isSuccess = false;
            try {
                // The input stream is handed over and closed by writeStream; a missing source
                // leaves isSuccess false.
                InputStream srcInStream = new FileInputStream(srcFile);
                isSuccess = writeStream(srcInStream, destFileName, cover);
            } catch (FileNotFoundException e) {
                // do nothing
            }
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }
    public static boolean writeStream(InputStream is, String destFileName, boolean cover) {
        // 写完后会关闭输入流
        return writeStreamAndClose(is, destFileName, cover, true);
    }

    /**
     * 将一个输入流写入到文件
     * 
     * @param is
     *            输入流
     * @param destFileName
     *            将要写入文件的路径
     * @param cover
     *            如果存在是否覆盖
     * @param needClose
     *            写完后是否自动关闭输入流
     * @return true 写入成功 false 写入失败
     */
    private static boolean writeStreamAndClose(InputStream is, String destFileName, boolean cover, boolean needClose) {
        if (is == null || destFileName == null) {
            return false;
        }
        boolean isSuccess = true;
        File file = new File(destFileName);
        // When the target exists and cover is false nothing is written, yet the method still
        // reports true.
        if (!file.exists() || cover) { // 目标文件不存在或需要覆盖
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) { // 判断上级目录是否存在
                parentFile.mkdirs();
            }

            // 将文件流保存到本地磁盘
            BufferedOutputStream bos = null;
            OutputStream os = null;
            try {
                os = new FileOutputStream(file);
                // Reads in 20 KB chunks and writes them through an 8 KB buffered stream over the
                // file.
                bos = new BufferedOutputStream(os, 8 * 1024);
                byte[] bbbuf = new byte[20 * 1024];
                int length;
                while ((length = is.read(bbbuf)) != -1) {
                    bos.write(bbbuf, 0, length);
                }
                bos.flush();
            } catch (IOException e) {
                isSuccess = false;
                // 写入文件失败，删除文件。
                if (file.exists()) {
                    file.delete();
                }
            } finally {
                // 关闭流
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        // do nothing
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        // do nothing
                    }
                }
                // The input is closed only when needClose is set, both here and in the skip branch
                // below.
                if (needClose && is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // do nothing
                    }
                }
            }

        } else if (needClose) {
            try {
                is.close();
            } catch (IOException e) {
                // do nothing
            }
        }
        return isSuccess;
    }

}
