/*
 * Pairs a file's path with the name it is uploaded under.
 */
package com.obvalin.beside.model;

/**
 * 待上传文件的路径和名称
 */
public class FileUpload extends BaseData{

   private static final long serialVersionUID = 9015973936536632145L;
   public String filePath;
   public String fileName;
}
