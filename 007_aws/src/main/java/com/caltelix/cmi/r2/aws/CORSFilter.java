/*
 * Servlet filter that adds CORS headers to each HTTP response and answers preflight requests
 * itself. init reads the three header values from the filter's init parameters. It falls back to
 * "*", "POST" and "Content-Type" when a parameter is absent. doFilter writes these values before
 * deciding whether to continue. OPTIONS requests get status 202 and return at once, so the servlet
 * never sees them. Every other request goes on down the filter chain.
 */
package com.caltelix.cmi.r2.aws;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Cross-Origin Resource Sharing
 */
public class CORSFilter implements Filter {

  /**
   * These three fields are assigned only in init. They stay null when init receives a null config.
   */
  private String allowOrigin;
  private String allowMethods;
  private String allowHeaders;

  public CORSFilter() {
    System.out.println("CORSFilter.CORSFilter");
  }

  public void destroy() {
    System.out.println("CORSFilter.destroy");
  }

  public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException{
    System.out.println("CORSFilter.doFilter");

    // Access-Control-Allow-Origin, -Methods and -Headers
    if (servletResponse instanceof HttpServletResponse) {
      ((HttpServletResponse) servletResponse).addHeader("Access-Control-Allow-Origin", allowOrigin);
      ((HttpServletResponse) servletResponse).addHeader("Access-Control-Allow-Methods", allowMethods);
      ((HttpServletResponse) servletResponse).addHeader("Access-Control-Allow-Headers", allowHeaders);
    }
    else {
      System.out.println("servletResponse is not instanceof HttpServletResponse");
    }
    // Preflight requests are answered directly
    if (servletRequest instanceof HttpServletRequest) {
      HttpServletRequest httpServletRequest = (HttpServletRequest) servletRequest;
      System.out.println(httpServletRequest.getMethod());
      // The comparison is case-sensitive, so only the exact string "OPTIONS" ends the request
      // here.
      if (httpServletRequest.getMethod().equals("OPTIONS")) {
        ((HttpServletResponse) servletResponse).setStatus(HttpServletResponse.SC_ACCEPTED);
        return;
      }
    }
    else {
      System.out.println("servletRequest is not instanceof HttpServletRequest");
    }

    // This line is reached for non-HTTP requests and for every method except OPTIONS. The headers
    // above are already on the response.
    filterChain.doFilter(servletRequest, servletResponse);
  }

  public void init(FilterConfig filterConfig) throws ServletException {
    System.out.println("CORSFilter.init");
    if (filterConfig != null) {
      allowOrigin = filterConfig.getInitParameter("access.control.allow.origin");
      if (allowOrigin == null) {
        allowOrigin = "*";
      }
      System.out.println("Access-Control-Allow-Origin [" + allowOrigin + "]");
      allowMethods = filterConfig.getInitParameter("access.control.allow.methods");
      if (allowMethods == null) {
        allowMethods = "POST";
      }
      System.out.println("Access-Control-Allow-Methods [" + allowMethods + "]");
      allowHeaders = filterConfig.getInitParameter("access.control.allow.headers");
      if (allowHeaders == null) {
        allowHeaders = "Content-Type";
      }
      System.out.println("Access-Control-Allow-Headers [" + allowHeaders + "]");
    }
  }
}
