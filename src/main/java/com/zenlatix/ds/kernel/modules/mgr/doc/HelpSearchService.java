/*
 * Runs a full-text search over a per-language Lucene index of help pages and ranks hits by how
 * many query-matching tokens each page holds. search parses the query with a JapaneseAnalyzer
 * against the "contents" field and takes the top 100 Lucene hits. For each hit it runs a
 * Highlighter over the stored text only to count scored token groups, then sorts the results by
 * that count.
 */
package com.zenlatix.ds.kernel.modules.mgr.doc;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.ja.JapaneseAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.search.highlight.TokenGroup;
import org.apache.lucene.store.FSDirectory;

public class HelpSearchService {
	/**
	 * Keyed by the lang argument of search; lang must be a key, since a missing one makes get
	 * return null and toPath fail.
	 */
	private final Map<String, File> helpIndexDirMap;

	HelpSearchService(Map<String, File> helpIndexDirMap) {
		this.helpIndexDirMap = helpIndexDirMap;
	}

	public List<SearchResultItem> search(String query, String lang) throws Exception {
		//１語のみの場合固定フレーズにする
		if(!query.contains("\"") && !query.contains(" ")) {
			query = "\"" + query + "\"";
		}
		Analyzer analyzer = new JapaneseAnalyzer();
		QueryParser queryParser = new QueryParser("contents", analyzer);
		Query parsedQuery = queryParser.parse(query);
		QueryScorer scorer  = new QueryScorer(parsedQuery, "contents");
		AtomicInteger highlightCount = new AtomicInteger(0);
		// Emits no markup: it returns the text unchanged and only counts token groups the scorer
		// rates above zero, and that count becomes the item's score.
		SimpleHTMLFormatter formatter = new SimpleHTMLFormatter() {
			public String highlightTerm(String originalText, TokenGroup tokenGroup) {
				if (tokenGroup.getTotalScore() <= 0) {
					return originalText;
				}
				highlightCount.incrementAndGet();
				return originalText;
			}
		};
		Highlighter highlighter = new Highlighter(formatter, scorer);

		try (FSDirectory directory = FSDirectory.open(this.helpIndexDirMap.get(lang).toPath());
				IndexReader reader = DirectoryReader.open(directory)) {
			IndexSearcher searcher = new IndexSearcher(reader);
			TopDocs topDocs = searcher.search(parsedQuery, 100);
			List<SearchResultItem> searchResultItems = new ArrayList<SearchResultItem>();
			for(ScoreDoc scoreDoc : topDocs.scoreDocs) {
				Document document = searcher.doc(scoreDoc.doc);
				String contents = document.get("contents");
				TokenStream tokenStream = analyzer.tokenStream("contents", contents);
				highlightCount.set(0);
				// The returned fragments are discarded; the call runs only to drive the
				// formatter's count, which was reset just above.
				highlighter.getBestFragments(tokenStream, contents, 100, "");
				String path = document.get("path").replaceAll("\\" + File.separator, "/");
				SearchResultItem sri = new SearchResultItem(document.get("title"), path, highlightCount.get());
				searchResultItems.add(sri);
			}
			// Sorts by match count, highest first; the sort is stable, so equal counts keep
			// Lucene's ranking order.
			Collections.sort(searchResultItems, (x, y) -> Integer.compare(y.getScore(), x.getScore()));
			return searchResultItems;
		}
	}
}
