/*
 * A Spring view that renders a workbook as an Excel download. renderMergedOutputModel picks the
 * format from the request URI. It loads a localized template when the model names one, or
 * otherwise creates an empty workbook. It passes the workbook to the subclass's
 * buildExcelDocument, then sets the content type and an optional Content-Disposition header and
 * writes the workbook to the response stream. Subclasses only fill the workbook; this class sets
 * the headers and writes the output after they return.
 */
package com.dordabex.commons.web.mvc.views;

import com.dordabex.commons.exception.DevException;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.LocalizedResourceHelper;
import org.springframework.web.servlet.support.RequestContextUtils;
import org.springframework.web.servlet.view.AbstractView;

public abstract class AbstractExcelView extends AbstractView {
	private static final String	CONTENT_TYPE_97			= "application/vnd.ms-excel";

	private static final String	CONTENT_TYPE_2007		= "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

	private static final String	EXTENSION_97			= ".xls";

	private static final String	EXTENSION_2007			= ".xlsx";

	public static final String	MODEL_KEY_TEMPLATE_PATH	= "excelview.template";

	public static final String	MODEL_KEY_FILE_NAME		= "excelview.fileName";

	protected abstract void buildExcelDocument (Map<String, Object> model,
			Workbook workbook, boolean workbookFromTemplate, boolean version97,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception;

	protected final void doSetContentDisposition (Map<String, Object> model, HttpServletResponse response,
			boolean version97) {
		// The header is added only when a file name is set. The extension follows the format, so
		// "report" with version97 false becomes "report.xlsx".
		if (StringUtils.isNotEmpty((String) model.get(MODEL_KEY_FILE_NAME))) {
			String fileName = model.get(MODEL_KEY_FILE_NAME)
					+ (version97 ? EXTENSION_97 : EXTENSION_2007);

			try {
				// Reads the name's platform-default bytes back as ISO-8859-1, so the header
				// carries those raw bytes. On failure, the original name is kept.
				fileName = new String(fileName.getBytes(), "ISO8859-1");
			} catch (UnsupportedEncodingException ex) {
			}

			response.addHeader("Content-Disposition",
					"attachment;filename=\"" + fileName + "\"");
		}

	}

	protected boolean generatesDownloadContent () {
		return true;
	}

	/**
	 * Returns null so the view declares no fixed type; the actual type is set for each request in
	 * renderMergedOutputModel.
	 */
	@Override
	public String getContentType () {
		return null;
	}

	/**
	 * Looks up the path plus the format's extension for the request locale.
	 * LocalizedResourceHelper tries locale-specific names before the plain one. The file is then
	 * opened with the POI workbook class that matches the format.
	 */
	protected final Workbook getTemplateSource (String path, HttpServletRequest request,
			boolean version97) throws Exception {
		LocalizedResourceHelper helper = new LocalizedResourceHelper(
				getApplicationContext());
		Locale userLocale = RequestContextUtils.getLocale(request);

		String extension = version97 ? EXTENSION_97 : EXTENSION_2007;
		Resource inputFile = helper.findLocalizedResource(path, extension,
				userLocale);
		if (logger.isDebugEnabled()) {
			logger.debug("Loading Excel workbook from " + inputFile);
		}

		if (version97) {
			POIFSFileSystem fs = new POIFSFileSystem(inputFile.getInputStream());
			return new HSSFWorkbook(fs);
		} else {
			return new XSSFWorkbook(inputFile.getInputStream());
		}
	}

	@Override
	protected final void renderMergedOutputModel (Map<String, Object> model,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		boolean version97 = isVersion97(request);
		Workbook workbook;
		boolean workbookFromTemplate = false;
		if (StringUtils.isNotEmpty((String) model.get(MODEL_KEY_TEMPLATE_PATH))) {
			workbook = getTemplateSource(model.get(MODEL_KEY_TEMPLATE_PATH)
					.toString(), request, version97);
			workbookFromTemplate = true;
		} else {
			workbook = (version97 ? new HSSFWorkbook()
					: new XSSFWorkbook());

			logger.debug("Created Excel Workbook from scratch");
		}

		buildExcelDocument(model, workbook, workbookFromTemplate, version97, request,
				response);

		// Headers are set only after the subclass has built the document, and before the output
		// stream is used, so they precede the body.
		response
				.setContentType(version97 ? CONTENT_TYPE_97 : CONTENT_TYPE_2007);
		doSetContentDisposition(model, response, version97);
		ServletOutputStream out = response.getOutputStream();
		workbook.write(out);
		out.flush();
	}

	/**
	 * The 97 format is the default. Only a URI ending in .xlsx, in any letter case, selects 2007.
	 * For example, /export/list.XLSX gives false, while /export/list.xls or /export/list gives
	 * true.
	 */
	protected final boolean isVersion97 (HttpServletRequest request) throws DevException {
		String uri = request.getRequestURI();
		boolean ret = true;
		if (uri != null && uri.length() >= EXTENSION_2007.length()
				&& uri.toLowerCase().endsWith(EXTENSION_2007.toLowerCase())) {
			ret = false;
		}
		return ret;
	}
}
