/*
 * Applies sheet-level edits to an open workbook package and writes the result to an output stream:
 * cell values with or without formats, selected tabs and hidden rows and columns, renames, deletes
 * and copies. Each package-private entry point times a private worker with Performance, and each
 * worker changes the shared Xl workbook model, collects replacement zip entries, and finishes with
 * one xl.commit call. Copying and renaming walk a sheet's relationships recursively and pass
 * related XML parts through SAX filter chains that rewrite sheet names and table ids. Copying also
 * picks part names that do not collide and registers new relationships and content types.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.DeleteSheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.RenameSheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007.SheetNameCaseSensitivity;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.XlRelationship.TargetMode;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.XlSheetWriterHelper.SheetWriteZipEntrySource;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.performance.Performance;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ByteArrayWriteZipEntrySource;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipArchive;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntrySource;
import com.zenlatix.ds.xmlfw.xml.SaxParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XlMultipleSheetsWriter {

	/**
	 * The one workbook that every operation reads, changes in memory, and commits to the output
	 * stream.
	 */
	private final Xl xl;

	XlMultipleSheetsWriter(Xl xl) {
		this.xl = xl;
	}

	/**
	 * Resolves each sheet's part path case-insensitively and wraps the requested cells in a row
	 * writer. It then commits all sheet sources together, so the archive is written only once.
	 */
	private void write2(OutputStream os, List<SheetToWrite<CellToWrite>> sheetsToWrite) throws Exception {
		// Passed as the shift flag, so existing rows are never shifted by these writes.
		final boolean NEVER_TO_SHIFT = false;
		List<SheetWriteZipEntrySource> sources = new ArrayList<>();
		for (SheetToWrite<CellToWrite> sheetToWrite : sheetsToWrite) {
			String sheetUri = xl.getXlWorkbook().findSheetPathFromXl(
					sheetToWrite.getSheetName(),
					SheetNameCaseSensitivity.INSENSITIVE);
			XlRowWriter writeData = new XlCellSpecifiedRowWriter(xl, sheetToWrite);
			sources.add(XlSheetWriterHelper.createSheetWriteZipEntrySource(xl, sheetUri, NEVER_TO_SHIFT, writeData));
		}
		xl.commit(os, sources);
	}

	/**
	 * The helper returns the sheet source and its comments source. The row writer is built in a
	 * lambda because it needs the comments URI, which the helper decides.
	 */
	private void writeWithFormat2(OutputStream os,
			List<SheetToWrite<CellWithFormatToWrite>> sheetsToWrite)
			throws Exception {
		final boolean NEVER_TO_SHIFT = false;
		List<ZipEntrySource> sources = new ArrayList<>();
		for (SheetToWrite<CellWithFormatToWrite> sheet : sheetsToWrite) {
			List<ZipEntrySource> currentSources = XlSheetWriterHelper
					.createSheetSourceAndCommentSource(
							xl,
							sheet.getSheetName(),
							(commentsUri) -> new XlCellSpecifiedWithFormatRowWriter(
									xl, sheet, commentsUri),
							NEVER_TO_SHIFT);
			sources.addAll(currentSources);
		}
		xl.commit(os, sources);
	}

	/**
	 * Works in two modes. With no active-tab map, only the sheets named in rowColHiddens are
	 * rewritten, with null view ids, so the array must not be null then. Otherwise every sheet in
	 * the workbook is rewritten with its view-id list and its matching hidden info, which may be
	 * null.
	 */
	private void writeTabSelectedAndRowColHidden2(OutputStream os,
			Map<StringIgnoreCase, List<Integer>> activeTabMap,
			RowColHiddens[] rowColHiddens) throws Exception {
		// create sources, one source for each sheet
		List<SheetWriteZipEntrySource> sources = new ArrayList<>();
		List<String> sheetNames = xl.getXlWorkbook().collectSheetNames();

		if (activeTabMap == null || activeTabMap.isEmpty()) {
			// workbook view activeTab not changed
			for (RowColHiddens rowColHidden : rowColHiddens) {
				// each rowColHidden corresponds to a sheet
				String sheetName = rowColHidden.getSheetName();
				String sheetUri = xl.getXlWorkbook().findSheetPathFromXl(
						sheetName, SheetNameCaseSensitivity.INSENSITIVE);
				SheetWriteZipEntrySource source = XlSheetWriterHelper
						.createSheetWriteZipEntrySourceInjectingHidden(xl,
								sheetUri, rowColHidden, null);
				sources.add(source);
			}
		} else {
			for (String sheetName: sheetNames) {
				String sheetUri = xl.getXlWorkbook().findSheetPathFromXl(
						sheetName, SheetNameCaseSensitivity.INSENSITIVE);
				StringIgnoreCase sheetNameIgnoreCase = new StringIgnoreCase(sheetName);
				
				List<Integer> workbookViewIds;
				if (activeTabMap.containsKey(sheetNameIgnoreCase)) {
					workbookViewIds = activeTabMap.get(sheetNameIgnoreCase);
				} else {
					// Sheets missing from the map get an empty list rather than the null used in
					// the first branch.
					workbookViewIds = Collections.emptyList();
				}
				SheetWriteZipEntrySource source = XlSheetWriterHelper
						.createSheetWriteZipEntrySourceInjectingHidden(xl,
								sheetUri, findTargetRowColHidden(rowColHiddens, sheetNameIgnoreCase), workbookViewIds);
				sources.add(source);
			}
		}
		xl.commit(os, sources);
	}
	
	/**
	 * Matches names ignoring case, so "Sheet1" finds an entry named "SHEET1". The first match
	 * wins. It returns null for a null or empty array or when nothing matches.
	 */
	private RowColHiddens findTargetRowColHidden(RowColHiddens[] rowColHiddens, StringIgnoreCase sheetNameIgnoreCase) {
		if (rowColHiddens == null || rowColHiddens.length == 0) {
			return null;
		}
		
		for (RowColHiddens rowColHidden : rowColHiddens) {
			if (sheetNameIgnoreCase.equals(new StringIgnoreCase(rowColHidden.getSheetName()))) {
				return rowColHidden;
			}
		}
		
		return null;
	}
	

	/**
	 * For each entry, renames the sheet in the model, then rewrites every XML part reachable from
	 * the renamed sheet's relationships so they refer to the new name. All rewritten parts are
	 * committed together.
	 */
	private void writeSheetRename2(OutputStream os, RenameSheetEntry[] renameSheetEntries) throws Exception {
		List<ZipEntrySource> writeSources = new LinkedList<>();
		
		for (RenameSheetEntry renameSheetEntry : renameSheetEntries) {
			xl.getLog().debug(() -> Messages.getString("RenameSheet.sheet.debug", renameSheetEntry.getSourceSheetName(), renameSheetEntry.getTargetSheetName()));
			xl.getXlWorkbook().renameSheet(renameSheetEntry);

			String sourcePath = xl.getXlWorkbook().findSheetPathFromXl(renameSheetEntry.getTargetSheetName(), SheetNameCaseSensitivity.SENSITIVE); // #. findSheetPathFromXl must be called after renameSheet
			// The relationships are looked up by the file name of the sheet part, and paths found
			// in them are resolved against the sheet's full path.
			writeSources.addAll(replaceSheetNameInRelationships(xl.getXlWorkbook().getSheetRelationships(
					XlFilenameUtils.getFileName(sourcePath)), sourcePath, renameSheetEntry.getSourceSheetName(), renameSheetEntry.getTargetSheetName()));
		}
		
		xl.commit(os, writeSources);
	}

	/**
	 * Deletes sheets by exact-case name in the model only. It reindexes the active sheet once
	 * after all deletions and commits without extra sources, because the model changes are all
	 * that is written.
	 */
	private void writeSheetDelete2(OutputStream os, DeleteSheetEntry[] deleteSheetEntries) throws Exception {
		for (DeleteSheetEntry deleteSheetEntry : deleteSheetEntries) {
			xl.getLog().debug(() -> Messages.getString("DeleteSheet.sheet.debug", deleteSheetEntry.getSheetName()));
			xl.getXlWorkbook().deleteSheet(deleteSheetEntry.getSheetName(), SheetNameCaseSensitivity.SENSITIVE);
		}
		xl.getXlWorkbook().reindexActiveSheet();
		
		xl.commit(os);
	}

	/**
	 * For each entry, creates the target sheet part and reads the source sheet, either from this
	 * workbook or from a new Xl opened on the entry's source archive. It streams the source sheet
	 * through the copy handler and then carries over the sheet state, the sheet's defined names
	 * and its related parts.
	 */
	private void writeSheetCopy2(OutputStream os, OOXMLCopySheetEntry[] copySheetEntries) throws Exception {
		List<ZipEntrySource> writeSources = new LinkedList<>();
		for (OOXMLCopySheetEntry copySheetEntry : copySheetEntries) {
			xl.getLog().debug(() -> Messages.getString("CopySheet.sheet.debug", copySheetEntry.getSourceSheetName(), copySheetEntry.getTargetSheetName()));
			String targetPath = xl.getXlWorkbook().createNewSheet(copySheetEntry.getTargetSheetName(), false);
			Xl sourceXl = copySheetEntry.isSourceFileSameAsTarget() ? xl : new Xl(xl.getLog(), new ZipArchive(copySheetEntry.getSource()));
			String sourcePath = sourceXl.getXlWorkbook().findSheetPathFromXl(copySheetEntry.getSourceSheetName(), SheetNameCaseSensitivity.SENSITIVE);
			byte[] sourceBytes = sourceXl.getContent(sourcePath);
			
			// The copy handler wraps the printing handler, so the filtered SAX events are written
			// as UTF-8 into out. It receives the whole entry array, not just the current entry.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
				XmlHandler printHandler = PrintingHandlerFactory.createXmlPrintHandler(out, StandardCharsets.UTF_8.name(), false);
				XmlHandler filterHandler = new XlSheetCopyHandler(printHandler, sourceXl, xl, copySheetEntries);
				XMLReader reader = SaxParserFactory.createXMLReader(filterHandler);
				reader.parse(new InputSource(new ByteArrayInputStream(sourceBytes)));
			writeSources.add(new ByteArrayWriteZipEntrySource(targetPath, out.toByteArray()));
			
			// A state is copied only when the source sheet has one; otherwise the new sheet keeps
			// whatever createNewSheet gave it.
			sourceXl.getXlWorkbook().getState(copySheetEntry.getSourceSheetName()).ifPresent(state -> {
				xl.getXlWorkbook().setSheetStates(new SheetState(copySheetEntry.getTargetSheetName(), state));
			});
			
			sourceXl.getXlWorkbook().collectRangesBySheetName(copySheetEntry.getSourceSheetName())
				.forEach(sourceRange -> copyRange(sourceRange, copySheetEntry.getSourceSheetName(), copySheetEntry.getTargetSheetName()));
			
			copyRelationships(sourceXl, sourceXl.getXlWorkbook().getSheetRelationships(XlFilenameUtils.getFileName(sourcePath)), sourcePath, targetPath, 
					copySheetEntry.getSourceSheetName(), copySheetEntry.getTargetSheetName(), writeSources);
		}
		
		// Runs after all copies so the active sheet index matches the final sheet list before
		// committing.
		xl.getXlWorkbook().reindexActiveSheet();
		xl.commit(os, writeSources);
	}
	
	/**
	 * Copies only ranges whose sheet name equals the source name exactly. The name, the comment
	 * and each comma-separated part of the value get the sheet name replaced, and the parts are
	 * joined again with ",".
	 */
	private void copyRange(Excel2007Range sourceRange, String sourceSheetName, String targetSheetName) {
		if (!sourceSheetName.equals(sourceRange.getSheetName())) {
			return;
		}
		
		String name = XlSheetNameUtil.replaceSheetNameIfNeeded(sourceRange.getName(), sourceSheetName, targetSheetName);
		String comment = XlSheetNameUtil.replaceSheetNameIfNeeded(sourceRange.getComment(), sourceSheetName, targetSheetName);
		String[] values = XlSheetNameUtil.splitRanges(sourceRange.getValue());
		for (int i = 0; i < values.length; ++i) {
			values[i] = XlSheetNameUtil.replaceSheetNameIfNeeded(values[i], sourceSheetName, targetSheetName);
		}
		String value = String.join(",", values);
		
		// Ranges that are not built-in (xlnm) get a unique name
		if (!sourceRange.isXlnm()) {
			name = nextRangeName(name);
		}
		
		xl.getXlWorkbook().addRange(new Excel2007Range(name, sourceRange.isXlnm(), comment, value));
	}

	/**
	 * Appends a counter to the original name until no range in the workbook has that name. If
	 * "Total" and "Total_0" exist, it returns "Total_1". The names are collected on each call, so
	 * ranges added by earlier copies are also avoided.
	 */
	private String nextRangeName(String name) {
	    String result = name;
	    List<String> rangeNames = xl.getXlWorkbook().collectRanges().stream().map(Excel2007Range::getName).collect(Collectors.toList());
	    for (int i = 0; rangeNames.contains(result); ++i) {
	    	result = name + "_" + i;
	    }
	    
	    return result;
	}
	
	private void copyRelationships(Xl sourceXl, List<XlRelationship> sourceRels, String sourcePath, String targetPath,
			String sourceSheetName, String targetSheetName, List<ZipEntrySource> writeSources) {
		for (XlRelationship sourceRel : sourceRels) {
			copyRelationship(sourceXl, sourceRel, sourcePath, targetPath, sourceSheetName, targetSheetName, writeSources);
		}
	}
	
	/**
	 * Copies one relationship from a source part to the target part. External targets are linked
	 * unchanged and nothing is copied for them. Internal targets get a free part name, filtered
	 * content, recursive copies of their own relationships, and content types.
	 */
	private void copyRelationship(Xl sourceXl, XlRelationship sourceRel, String sourcePath, String targetPath,
			String sourceSheetName, String targetSheetName, List<ZipEntrySource> writeSources) {
		String sourceBasePath = XlFilenameUtils.getParentPath(sourcePath);
		String relSourcePath = XlFilenameUtils.toAbsoluteTarget(sourceBasePath, sourceRel.getTarget());
		
		String relTarget;
		// A missing target mode counts as internal.
		if (sourceRel.getTargetMode().orElse(null) == TargetMode.External) {
			relTarget = sourceRel.getTarget();
		} else {
			// Picks the new name before this part is added to writeSources, so a later lookup sees
			// the name as taken.
			relTarget = nextRelationshipTarget(sourceBasePath, sourceRel.getTarget(), writeSources);
			
			// filtering: replace sheetName
			//            tableId
			
			byte[] relContent = sourceXl.getContent(relSourcePath);
			String relTargetPath = XlFilenameUtils.toAbsoluteTarget(sourceBasePath, relTarget);
			
			relContent = applyFiltersIfPresentQuietly(relTargetPath, relContent, Arrays.asList(
						getReplaceSheetNameFilter(relTargetPath, sourceSheetName, targetSheetName),
						getReplaceTableIdFilter(relTargetPath))); 
			
			// Added before recursing, so nested parts cannot be given this same path by
			// nextRelationshipTarget.
			writeSources.add(new ByteArrayWriteZipEntrySource(relTargetPath, relContent));
			
			Optional<List<XlRelationship>> sourceRelRels = sourceXl.getXlWorkbook().getOtherRelationships(relSourcePath);
			// Recursion resolves nested targets against the new part path on the target side and
			// the old part path on the source side.
			sourceRelRels.ifPresent(rels -> copyRelationships(sourceXl, rels, relSourcePath, relTargetPath, sourceSheetName, targetSheetName, writeSources));
			
			// Add the default content type if not overridden
			sourceXl.getXlWorkbook().getDefaultContentType(relSourcePath).ifPresent(contentType -> {
				Optional<String> targetDefaultContentType = xl.getXlWorkbook().getDefaultContentType(relTargetPath);
				
				// The default content type is not specified in the target file - add it
				if (!targetDefaultContentType.isPresent()) {
					xl.getXlWorkbook().assureDefaultContentType(relTargetPath, contentType);
				} else if (!targetDefaultContentType.get().equals(contentType)) {
					// The default content type is not equal to the default content type in the target file - add/alter the override content type with the source content type
					xl.getXlWorkbook().assureOverrideContentType(relTargetPath, contentType);
				}
			});
			
			// A source override is always carried over and replaces any override set in the step
			// above.
			sourceXl.getXlWorkbook().getOverrideContentType(relSourcePath).ifPresent(contentType -> {
				xl.getXlWorkbook().assureOverrideContentType(relTargetPath, contentType);
			});
		}
		
		// Add the relationship to the target part
		xl.getXlWorkbook().addOtherRelationship(targetPath, relTarget, sourceRel.getType(), sourceRel.getTargetMode(), Optional.of(sourceRel.getId()));
	}
	
	// #. Renaming sheet affects all relationships completely so reference to renamed sheet must 
	// be renamed as well recursively for each input relationship.
	private List<ZipEntrySource> replaceSheetNameInRelationships(List<XlRelationship> rels, String path, String sourceSheetName, String targetSheetName) {
		// Each internal part is rewritten at its existing path, and its own relationships are
		// followed depth-first. External targets are skipped because they are not parts of the
		// archive.
		List<ZipEntrySource> writeSources = new LinkedList<>();
		
		for (XlRelationship rel : rels) {
			if (rel.getTargetMode().orElse(null) == TargetMode.External) {
				continue;
			}
			
			// Read and write back the current path (do not change the target path)
			String relPath = XlFilenameUtils.toAbsoluteTarget(XlFilenameUtils.getParentPath(path), rel.getTarget());
			byte[] relContent = xl.getContent(relPath);
			relContent = applyFiltersIfPresentQuietly(relPath, relContent, Collections.singletonList(getReplaceSheetNameFilter(relPath, sourceSheetName, targetSheetName)));
			writeSources.add(new ByteArrayWriteZipEntrySource(relPath, relContent));
			
			// Read the other relationships of the current path
			xl.getXlWorkbook().getOtherRelationships(relPath).ifPresent(relRels -> {
				writeSources.addAll(replaceSheetNameInRelationships(relRels, relPath, sourceSheetName, targetSheetName));
			});
		}
		
		return writeSources;
	}
	
	// Call applyFilters but in a try-catch block: if an exception occurs return the received source byte array
	private byte[] applyFiltersIfPresentQuietly(String path, byte[] source, List<Optional<Function<XmlHandler, XmlHandler>>> filterOpts) {
		try {
			return applyFiltersIfPresent(source, filterOpts);
		} catch (Exception e) {
			// On any failure, such as unparsable content, a warning with the path and exception is
			// logged and the original bytes are kept, so the copy or rename goes on.
			xl.getLog().warn("Can not apply filter for " + path + ": " + e.getClass().getName() + ": " + e.getMessage());
		}
		
		// If an exception occurs return the received source byte array
		return source;
	}
	
	// Applies the present filters, or returns the source unchanged if there are none
	private byte[] applyFiltersIfPresent(byte[] source, List<Optional<Function<XmlHandler, XmlHandler>>> filterOpts) throws Exception {
		if (filterOpts.size() == 0) {
			return source;
		}
		
		// Keeps the present filters in list order; that order decides how they are nested in
		// applyFilters.
		List<Function<XmlHandler, XmlHandler>> filters = filterOpts.stream().filter(Optional::isPresent).map(Optional::get).collect(Collectors.toList());
		if (filters.size() == 0) {
			return source;
		}
		
		return applyFilters(source, filters);
	}
	
	/**
	 * Each filter wraps the handler built so far, so the last filter in the list is outermost and
	 * sees SAX events first, and the UTF-8 printer is innermost. With [sheet-name, table-id], the
	 * table-id handler passes events to the sheet-name handler, which passes them to the printer.
	 */
	private byte[] applyFilters(byte[] source, List<Function<XmlHandler, XmlHandler>> filters) throws Exception {
		try (InputStream in = new ByteArrayInputStream(source); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			XmlHandler handler = PrintingHandlerFactory.createXmlPrintHandler(out, StandardCharsets.UTF_8.name(), false);
			for (Function<XmlHandler, XmlHandler> filter : filters) {
				handler = filter.apply(handler);
			}
			
			XMLReader reader = SaxParserFactory.createXMLReader(handler);
			reader.parse(new InputSource(in));
			
			return out.toByteArray();
		}
	}
	
	private Optional<Function<XmlHandler, XmlHandler>> getReplaceSheetNameFilter(String path, String sourceSheetName, String targetSheetName) {
		// Only .xml and .rels parts are rewritten; a part such as "media/image1.png" gets no
		// filter.
		if (!path.endsWith(".xml") && !path.endsWith(".rels")) {
			// Apply the filter (replacement) only if XML files are affected
			return Optional.empty();
		}
		
		// An equal name needs no replacement, so no filter is returned.
		if (sourceSheetName.equals(targetSheetName)) {
			// Apply the filter (replacement) only if the source sheet names differs
			return Optional.empty();
		}
		
		return Optional.of(baseHandler -> new XlReplaceSheetNameHandler(baseHandler, sourceSheetName, targetSheetName));
	}
	
	private Optional<Function<XmlHandler, XmlHandler>> getReplaceTableIdFilter(String path) {
		// Applies only to parts whose file name starts with "table" and ends with ".xml".
		if (XlFilenameUtils.getFileName(path).startsWith("table") && path.endsWith(".xml")) {
			return Optional.of(baseHandler -> new XlReplaceTableIdHandler(baseHandler, path));
		} else {
			return Optional.empty();
		}
	}
	
	/**
	 * Calls increasePath on the relative target until its absolute path is free. A path counts as
	 * taken if it is a removed part, already exists in the archive, or is already queued in
	 * writeSources. Removed paths are skipped so a new part is not placed where a part was dropped
	 * in this session.
	 */
	private String nextRelationshipTarget(String sourceBasePath, String sourceRelTarget, List<ZipEntrySource> writeSources) {
		String relTarget = sourceRelTarget;
		String absTarget = XlFilenameUtils.toAbsoluteTarget(sourceBasePath, relTarget);
		
		while (xl.isRemovedParts(absTarget) || xl.existsContent(absTarget) || writeSources.stream().map(ZipEntrySource::getName).anyMatch(absTarget::equals)) {
			relTarget = XlFilenameUtils.increasePath(relTarget);
			absTarget = XlFilenameUtils.toAbsoluteTarget(sourceBasePath, relTarget);
		}
		
		return relTarget;
	}

	/**
	 * Each entry point follows the same pattern: Performance.end runs in finally, so the timing
	 * section is closed even when the worker throws. All of them use the label "write".
	 */
	void write(OutputStream os, List<SheetToWrite<CellToWrite>> sheetsToWrite)
			throws Exception {
		Performance.begin(getClass(), "write");
		try {
			write2(os, sheetsToWrite);
		} finally {
			Performance.end();
		}
	}

	void writeWithFormat(OutputStream os,
			List<SheetToWrite<CellWithFormatToWrite>> sheetsToWrite)
			throws Exception {
		Performance.begin(getClass(), "write");
		try {
			writeWithFormat2(os, sheetsToWrite);
		} finally {
			Performance.end();
		}
	}
	
	void writeTabSelectedAndRowColHidden(OutputStream os, 
			Map<StringIgnoreCase, List<Integer>> activeTabMap,
			RowColHiddens[] rowColHiddens)
			throws Exception {
		Performance.begin(getClass(), "write");
		try {
			writeTabSelectedAndRowColHidden2(os, activeTabMap, rowColHiddens);
		} finally {
			Performance.end();
		}
	}

	void writeSheetRename(OutputStream os, RenameSheetEntry[] renameSheetEntries) throws Exception {
		Performance.begin(getClass(), "write");
		try {
			writeSheetRename2(os, renameSheetEntries);
		} finally {
			Performance.end();
		}
	}

	void writeSheetDelete(OutputStream os, DeleteSheetEntry[] sheetDeleteEntries) throws Exception {
		Performance.begin(getClass(), "write");
		try {
			writeSheetDelete2(os, sheetDeleteEntries);
		} finally {
			Performance.end();
		}
	}
	
	void writeSheetCopy(OutputStream os, OOXMLCopySheetEntry[] copySheetEntries) throws Exception {
		Performance.begin(getClass(), "write");
		try {
			writeSheetCopy2(os, copySheetEntries);
		} finally {
			Performance.end();
		}
	}

}
