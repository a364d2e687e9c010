/*
 * Wraps one Apache HttpClient instance to run prepared requests and hand back either a file on
 * disk or a decoded string. queryFile and queryText take the same path: fill in the default
 * request config when the request has none, execute it, reject the response through checkStatus,
 * then consume the body and close the response in a finally block. The charset, the default config
 * and the client are plain mutable fields. Setters swap them and the next query uses the new
 * value.
 */
package com.dordabex.commons.http.client;

import com.dordabex.commons.Loggable;
import com.dordabex.commons.exception.HttpUnSuccessfulException;
import com.dordabex.commons.util.Files;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.StatusLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * 包装httpclient，执行请求并取得结果。
 */
public class Action extends Loggable {
  protected String defaultCharset = "UTF-8";
  /**
   * Built with no custom settings. It is copied only into requests whose own config is null, so a
   * request that already carries a config keeps it.
   */
  protected RequestConfig defaultRequestConfig = RequestConfig.custom().build();
  protected CloseableHttpClient httpClient;

  public Action() {
    // Created once per Action and shared by every query. setHttpClient replaces it outright and
    // does not close the old one.
    httpClient = HttpClients.createDefault();
  }

  public String getDefaultCharset() {
    return defaultCharset;
  }

  public RequestConfig getDefaultRequestConfig() {
    return defaultRequestConfig;
  }

  /**
   * 执行一次请求，结果放到参数指定的文件中
   *
   * @param req 准备执行的请求
   * @param file 放下载结果到那个文件中
   * @return 响应的状态行
   * @throws IOException
   */
  public StatusLine queryFile(HttpRequestBase req, File file) throws IOException {
    CloseableHttpResponse response = null;
    try {
      // setConfig mutates the caller's request, so reusing the same request object later keeps
      // this default even after setDefaultRequestConfig changes it.
      if(req.getConfig() == null)
        req.setConfig(defaultRequestConfig);
      response = httpClient.execute(req);
      HttpEntity entity = response.getEntity();

      // 200系列（200-299）的状态代码都表示请求被服务器成功处理了，否则请求就是失败的
      checkStatus(req, response);

      // do something useful with the response body
      // and ensure it is fully consumed
      if (!file.exists())
        FileUtils.touch(file);
      // The body stream is written before consume. A status failure thrown just above skips both,
      // leaving the file untouched.
      Files.write(entity.getContent(), file);

      EntityUtils.consume(entity);
    }
    finally {
      // Runs on success and on any exception, including a rejected status, so the connection is
      // always released. The null check covers execute itself failing.
      if(response != null)
        response.close();
    }
    // The status line is read after close. When an exception is thrown, nothing is returned.
    return response.getStatusLine();
  }

  /**
   * 执行一次请求，结果返回字符串
   *
   * @param req 准备执行的请求
   * @return 请求结果字符串
   * @throws IOException
   * @throws HttpUnSuccessfulException
   */
  public String queryText(HttpRequestBase req) throws IOException, HttpUnSuccessfulException {
    String html = null;
    CloseableHttpResponse response = null;
    try {
      if(req.getConfig() == null)
        req.setConfig(defaultRequestConfig);
      response = httpClient.execute(req);
      HttpEntity entity = response.getEntity();

      // 200系列（200-299）的状态代码都表示请求被服务器成功处理了，否则请求就是失败的
      checkStatus(req, response);

      // do something useful with the response body
      // and ensure it is fully consumed
      html = EntityUtils.toString(entity, defaultCharset);
      // toString has already read the entity. This call then finds little or nothing left to
      // consume.
      EntityUtils.consume(entity);
    }
    finally {
      if(response != null)
        response.close();
    }
    return html;
  }

  protected void checkStatus(HttpRequestBase req, CloseableHttpResponse response) throws HttpUnSuccessfulException {
    StatusLine sl = response.getStatusLine();
    // Every code from 300 upward throws, so 301 fails while 204 passes.
    if (sl.getStatusCode() >= 300) {
      // 出错提示
      throw new HttpUnSuccessfulException(req, response);
    }
  }

  public void setDefaultCharset(String defaultCharset) {
    this.defaultCharset = defaultCharset;
  }

  public void setDefaultRequestConfig(RequestConfig config) {
    defaultRequestConfig = config;
  }

  public void setHttpClient(CloseableHttpClient httpClient) {
    this.httpClient = httpClient;
  }

}
