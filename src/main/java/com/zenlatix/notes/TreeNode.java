package com.zenlatix.notes;

import java.util.ArrayList;

public class TreeNode{

	public int m_divchk=0;
	
	private static int ISBOLD = 0x1;
	private static int ISITALIC = 0x2;
	private static int ISUNDERLINE = 0x4;
	private static int ISSTRIKEOUT	= 0x8;  /* is strike out */
	
	private static int PABFLAG_BULLET = 0x400; /* item is a bullet type list item */
	private static int PABFLAG_NUMBEREDLIST = 0x1000; /* item is a Numbered type list item*/

	private static int JUSTIFY_LEFT = 0;		/* align text at left margin and "ragged right"*/
	private static int JUSTIFY_RIGHT = 1;		/* "ragged left" */
	private static int JUSTIFY_BLOCK = 2;		/* full justification */
	private static int JUSTIFY_CENTER = 3;
	private static int JUSTIFY_NONE	= 4;		/* no left justification */
	
	private static int CDTC_S_V42_Left = 0;
	private static int CDTC_M_V42_Left = 15;
	private static int CDTC_S_V42_Right = 4;
	private static int CDTC_M_V42_Right = 240;
	private static int CDTC_S_V42_Top = 8;
	private static int CDTC_M_V42_Top = 3840;
	private static int CDTC_S_V42_Bottom = 12;
	private static int CDTC_M_V42_Bottom = 61440;
	
	private static int CDTABLECELL_USE_BKGCOLOR = 1;	/* Use the .BGColor field if set, otherwise transparent */
	private static int CDTABLECELL_USE_V42BORDERS = 2;
	private static int CDTABLECELL_INVISIBLEH = 4;
	private static int CDTABLECELL_INVISIBLEV = 8;
	private static int CDTABLECELL_VALIGNCENTER = 32;
	private static int CDTABLECELL_VALIGNBOTTOM = 128;
	
	private static int CDBORDERSTYLE_SOLID = 1;	/* Solid single line border */
	private static int CDBORDERSTYLE_DOUBLE = 2;	/* Solid double line border */
	private static int CDBORDERSTYLE_INSET = 3;	/* 3D engraved border */
	private static int CDBORDERSTYLE_OUTSET = 4;	/* 3D embossed border */
	private static int CDBORDERSTYLE_RIDGE = 5;	/* 3D beveled border */
	private static int CDBORDERSTYLE_GROOVE = 6;	/* 3D grooved border */
	private static int CDBORDERSTYLE_DOTTED = 7;	/* Dotted border */
	private static int CDBORDERSTYLE_DASHED = 8;	/* Dashed border */
	
	private static int CDTABLE_AUTO_CELL_WIDTH = 1; /* table cell width automatically set to fit contents */
	private static int CDTABLE_V4_BORDERS = 2; /* use the special V4-only border dimensions and colors */
	private static int CDTABLE_3D_BORDER_EMBOSS = 4;
	private static int CDTABLE_3D_BORDER_EXTRUDE = 8;
	private static int CDTABLE_BIDI_RTLTABLE = 16;
	private static int CDTABLE_ALIGNED_RIGHT = 32;
	private static int CDTABLE_COLLAPSIBLE = 64;
	private static int CDTABLE_LEFTTOP = 128;		/* Shade left column, top row if border */
	private static int CDTABLE_TOP = 256;			/* Shade top row if border */
	private static int CDTABLE_LEFT = 512;			/* Shade left column if border */
	private static int CDTABLE_ALTERNATINGCOLS = 1024;	/* alternating shaded columns */
	private static int CDTABLE_ALTERNATINGROWS = 2048;	/* alternating shaded rows */
	private static int CDTABLE_RIGHTTOP = 8192;		/* shade right column, top row */
	private static int CDTABLE_RIGHT = 16384;		/* shade right column */
	private static int CDTABLE_SOLID = 28544;               /* solid color fill */
	private static int CDTABLE_TEMPLATEBITS = 28544;
	private static int CDTABLE_ALIGNED_CENTER = 4096;
	private static int CDTABLE_TEXTFLOWS = 32768;		/* other text may flow to the left/right of this table */

	private String m_subject=null;

	private int m_pabDefCount = 0;
	private int m_currentPubDefId = 0;
	private ArrayList<CDPABDefinition> m_pabDef = null;	/* keep CDPABDEFINITION */

	private int m_recCount = 0;
	private ArrayList<CDRecord> m_rec = null;				/* keep CDRecords */

	private ArrayList<CDPreTableBegin> m_preTable = null;	/* keep a list of CDPreTableBegin */
	private ArrayList<CDTableBegin> m_tableBegin = null;	/* keep a list of CDTableBegin */
	
	private ArrayList<Resource> m_res=null;
	private int m_resNum = 0;
	
	private ArrayList<Resource> m_resFile=null;
	private int m_resFileNum = 0;

	private final ResourceNameTranslator nameTranslator;

	// convert a Notes color index (or RGB value) to a hex color string
	private static String ColorString(int ColorNum){

		String color=new String("");

		switch(ColorNum){
		case 0x0 :
			color="000000";
			break;
		case 0x1 :
			color="FFFFFF";
			break;
		case 0x2 :
			color="FF0000";
			break;
		case 0x3 :
			color="00FF00";
			break;
		case 0x4 :
			color="0000FF";
			break;
		case 0x5 :
			color="FF00FF";
			break;
		case 0x6 :
			color="FFFF00";
			break;
		case 0x7 :
			color="00FFFF";
			break;
		case 0x8 :
			color="800000";
			break;
		case 0x9 :
			color="008000";
			break;
		case 0xA :
			color="000080";
			break;
		case 0xB :
			color="800080";
			break;
		case 0xC :
			color="808000";
			break;
		case 0xD :
			color="008080";
			break;
		case 0xE :
			color="808080";
			break;
		case 0xF :
			color="C0C0C0";
			break;
		default:
			color=String.format("%06X",ColorNum & 0xFFFFFF);
			break;
		}

		return color;

	}

	// map the table's border style to a CSS border-style
	private String BorderStyleString(int Flags,int Tbl_id){
		String borderStyle=new String("");

		if((Flags & CDTABLECELL_USE_V42BORDERS)==0){
			borderStyle=new String("solid");
			return borderStyle;
		}

		CDPreTableBegin trg_tbl=getPreTable(Tbl_id);
		if(trg_tbl==null){
			borderStyle=new String("solid");
			return borderStyle;
		}

		borderStyle=new String();
		int BorderStyle=trg_tbl.borderStyle;

		if(BorderStyle==CDBORDERSTYLE_SOLID) {	/* Solid single line border */
			borderStyle=new String("solid");
		} else if(BorderStyle==CDBORDERSTYLE_DOUBLE){	/* Solid double line border */
			borderStyle=new String("double");
		} else if(BorderStyle==CDBORDERSTYLE_INSET){	/* 3D engraved border */
			borderStyle=new String("inset");
		} else if(BorderStyle==CDBORDERSTYLE_OUTSET){	/* 3D embossed border */
			borderStyle=new String("outset");
		} else if(BorderStyle==CDBORDERSTYLE_RIDGE){	/* 3D beveled border */
			borderStyle=new String("ridge");
		} else if(BorderStyle==CDBORDERSTYLE_GROOVE){	/* 3D grooved border */
			borderStyle=new String("groove");
		} else if(BorderStyle==CDBORDERSTYLE_DOTTED){	/* Dotted border */
			borderStyle=new String("dotted");
		} else if(BorderStyle==CDBORDERSTYLE_DASHED) {	/* Dashed border */
			borderStyle=new String("dashed");
		} else{
			borderStyle=new String("solid");
		}

		return borderStyle;
	}

	// create TreeNode here
	public TreeNode(String Subject,Resource[] Res){
		this(Subject, Res, null);
	}

	public TreeNode(String Subject,Resource[] Res, ResourceNameTranslator nameTranslator){

		m_pabDef=new ArrayList<CDPABDefinition>();
		m_rec=new ArrayList<CDRecord>();
		m_subject=new String(Subject);

		m_preTable=new ArrayList<CDPreTableBegin>();
		m_tableBegin=new ArrayList<CDTableBegin>();
		
		this.nameTranslator = nameTranslator;
		
		m_res=new ArrayList<Resource>();
		m_resFile=new ArrayList<Resource>();

		int res_array_size=Res.length;
		for (int i=0;i<res_array_size;i++){

			if (Res[i].type != 3) {
				m_res.add(Res[i]);//<img>
			} else {
				// resource file
				m_resFile.add(Res[i]);
			}
		}

	}

	// method to obtain subject
	public String getTitle(){
		return m_subject;
	}

	// method to obtain m_pabDefCount
	private int GetPabDefCount(){
		return m_pabDefCount;
	}

	// method to add CDPABDEFINITION
	private void AddCDPABDEFINITION(int type,int id,int flags,int justify){		
		m_pabDef.add(new CDPABDefinition(type,id,flags,justify));
		if(m_pabDefCount==0){
			m_pabDefCount=id;
		} else{
			m_pabDefCount++;
		}
	}

	// return m_recCount
	public int getRecCount(){
		return m_recCount;
	}

	// return CDRecord p.text
	public String getRecText(int recNum){
		return m_rec.get(recNum).text;
	}

	// method to add CDTEXT
	private void AddCDTEXT(int type, int dwColor, int FontPoint, int wAttr, String lpszText){

		String CDText=new String("<font ");

		// specify font style
		CDText+=String.format("style=\"font-size:%dpt;color:#%s;\"",FontPoint,ColorString(dwColor));

		CDText+=">";

		if((wAttr & ISBOLD)!=0){		// bold
			CDText+="<b>";
		}
		if((wAttr & ISITALIC)!=0){		// italic
			CDText+="<i>";
		}
		if((wAttr & ISUNDERLINE)!=0){	// underline
			CDText+="<u>";
		}
		if((wAttr & ISSTRIKEOUT)!=0){	// strikethrough
			CDText+="<s>";
		}

		CDText+=lpszText.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replaceAll("\n","<br>");

		// return font tag
		if((wAttr & ISBOLD)!=0){		// bold
			CDText+="</b>";
		}
		if((wAttr & ISITALIC)!=0){		// italic
			CDText+="</i>";
		}
		if((wAttr & ISUNDERLINE)!=0){	// underline
			CDText+="</u>";
		}
		if((wAttr & ISSTRIKEOUT)!=0){	// strikethrough
			CDText+="</s>";
		}
		CDText+="</font>\n";

		m_rec.add(new CDRecord(type,CDText));
		m_recCount++;
	}

	// search a CDPABDefinition matches a specified id
	private CDPABDefinition getPabDef(int Id){

		CDPABDefinition TrgRec=null;

		if(m_pabDefCount<Id){
			return TrgRec;
		}

		int i;
		int pabDefCount=m_pabDef.size();
		for(i=0;i<pabDefCount;i++){
			TrgRec=m_pabDef.get(i);
			if(TrgRec.id==Id){
				return TrgRec;
			}
			TrgRec=null;
		}

		return TrgRec;
	}

	// method to add CDPABREFERENCE
	private void AddCDPABREFERENCE(int type,int Id){
		String PabRefData=new String();
		CDPABDefinition trg_rec=null;

		// 変数の初期化
		trg_rec=null;

		// 新しい段落が PabRef としてスタートするならば, </div> or </li> を追加する
		if(m_currentPubDefId!=0){
			trg_rec=getPabDef(m_currentPubDefId);
			if(trg_rec!=null){
				// 現PabRecがリスト形式ならば, </li>を追加する
				if(((trg_rec.flags & PABFLAG_BULLET)!=0)||((trg_rec.flags & PABFLAG_NUMBEREDLIST)!=0)){
					PabRefData+="</li>\n";
				}
				// 現PabRecがjustify指定ならば, </div>を追加する
				if((trg_rec.justify==JUSTIFY_LEFT)||(trg_rec.justify==JUSTIFY_RIGHT)||(trg_rec.justify==JUSTIFY_BLOCK)||(trg_rec.justify==JUSTIFY_CENTER)||(trg_rec.justify==JUSTIFY_NONE)){
					if(m_divchk==1){
						PabRefData+="</div>\n";
						m_divchk=0;
					}
				}
			}
		}


		if(m_pabDefCount<Id){
			if(PabRefData.length()>0){
				m_currentPubDefId=0;
				m_rec.add(new CDRecord(type,PabRefData));
				m_recCount++;
			}
			return;
		}

		// 現段落のID＝Idで上書き更新
		m_currentPubDefId=Id;

		// Idを元にPABDEFINITIONを探し出す
		trg_rec=getPabDef(Id);
		if(trg_rec==null){
			if(PabRefData.length()>0){
				m_rec.add(new CDRecord(type,PabRefData));
				m_recCount++;
			}
			return;
		}

		// 適用statusから<div>文をスタートさせる
		if(trg_rec.justify==JUSTIFY_LEFT){
			PabRefData+="<div align=\"left\">";
			m_divchk=1;
		} else if(trg_rec.justify==JUSTIFY_RIGHT){
			PabRefData+="<div align=\"right\">";
			m_divchk=1;
		} else if(trg_rec.justify==JUSTIFY_BLOCK){
			PabRefData+="<div align=\"left\">";
			m_divchk=1;
		} else if(trg_rec.justify==JUSTIFY_CENTER){
			PabRefData+="<div align=\"center\">";
			m_divchk=1;
		} else if(trg_rec.justify==JUSTIFY_NONE){
			PabRefData+="<div align=\"left\">";
			m_divchk=1;
		}

		// 適用statusから<li>文をスタートさせる
		if(((trg_rec.flags & PABFLAG_BULLET)!=0)||((trg_rec.flags & PABFLAG_NUMBEREDLIST)!=0)){
			PabRefData+="<li>";
		}

		// レコードを新規作成
		m_rec.add(new CDRecord(type,PabRefData));
		m_recCount++;

	}

	// convert twips (1/1440 inch) to millimetres
	private double Twips2mm(int twips){
		return twips*25.4/1440.0;
	}

	// check whether a row/column index is even
	private boolean IsEven(int row){
		if((row%2)==0){
			return true;
		}
		return false;
	}

	// method to add CDTABLEBEGIN
	private void AddCDTABLEBEGIN(int type, int tableId, int vertInterCellSpace, int horizInterCellSpace, int fractionalWidth, int tableBeginFlags){
		
		String TblStyle=new String("");

		if(fractionalWidth!=0){
			TblStyle="width=\"100%\" ";
		}

		String border_style=new String("");
		// m_preTableBeginに,tabbleIdが登録されているかどうか調べるサブルーチン
		CDPreTableBegin trg_tbl=null;
		trg_tbl=getPreTable(tableId);
		if(trg_tbl!=null){
			border_style="style=\"";
			border_style+=String.format("border-left:%dpx %s #%02X%02X%02X;",trg_tbl.borderWidthLeft,BorderStyleString(CDTABLECELL_USE_V42BORDERS, tableId),trg_tbl.borderInfoRed,trg_tbl.borderInfoGreen,trg_tbl.borderInfoBlue);
			border_style+=String.format("border-right:%dpx %s #%02X%02X%02X;",trg_tbl.borderWidthRight,BorderStyleString(CDTABLECELL_USE_V42BORDERS, tableId),trg_tbl.borderInfoRed,trg_tbl.borderInfoGreen,trg_tbl.borderInfoBlue);
			border_style+=String.format("border-top:%dpx %s #%02X%02X%02X;",trg_tbl.borderWidthTop,BorderStyleString(CDTABLECELL_USE_V42BORDERS, tableId),trg_tbl.borderInfoRed,trg_tbl.borderInfoGreen,trg_tbl.borderInfoBlue);
			border_style+=String.format("border-bottom:%dpx %s #%02X%02X%02X;",trg_tbl.borderWidthBottom,BorderStyleString(CDTABLECELL_USE_V42BORDERS, tableId),trg_tbl.borderInfoRed,trg_tbl.borderInfoGreen,trg_tbl.borderInfoBlue);
			border_style+="\"";
			// found the record at preTableBegin
			trg_tbl.tableBeginFlags=tableBeginFlags;
		}

		String tbl_begin=new String();

		// <div align>が保留中ならば, </div>を出力する
		if(m_divchk==1){
			tbl_begin+="</div>\n";
			m_divchk=0;
		}

		// 変換
		tbl_begin+="<table cellspacing=\"0\" "+TblStyle+border_style+">"+"<tr>";

		// レコードを新規作成
		m_rec.add(new CDRecord(type,tbl_begin));
		m_recCount++;
		CDTableBegin NewTblBegin=new CDTableBegin(type,tableId);
		NewTblBegin.vertInterCellSpace=vertInterCellSpace;
		NewTblBegin.horizInterCellSpace=horizInterCellSpace;
		NewTblBegin.fractionalWidth=fractionalWidth;
		m_tableBegin.add(NewTblBegin);
	}

	// method to get the CDTableBegin matching tableId
	private CDTableBegin getTableBegin(int tableId){

		CDTableBegin TrgRec = null;
		int listSize = m_tableBegin.size();

		if(listSize==0){
			return TrgRec;
		}

		int i;
		for(i=0;i<listSize;i++){

			TrgRec=m_tableBegin.get(i);
			if((TrgRec.tableId==tableId)){
				return TrgRec;
			}
			TrgRec=null;
		}

		return TrgRec;
	}
	
	// method to add CDTABLEEND
	private void AddCDTABLEEND(int type){

		String tbl_end=new String();

		// <div align>が保留中ならば, </div>を出力する
		CDPABDefinition trg_rec=null;
		trg_rec=getPabDef(m_currentPubDefId);
		if(trg_rec!=null){
			if((trg_rec.justify==JUSTIFY_RIGHT)||(trg_rec.justify==JUSTIFY_BLOCK)||(trg_rec.justify==JUSTIFY_CENTER)||(trg_rec.justify==JUSTIFY_NONE)){
				if(m_divchk==1){
					tbl_end+="</div>\n";
					m_divchk=0;
				}
			}
		}
		
		// <div align>が保留中ならば, </div>を出力する
		if(m_divchk==1){
			tbl_end+="</div>\n";
			m_divchk=0;
		}
		
		// 変換
		tbl_end+="</td></tr></table>\n";

		// レコードを新規作成
		m_rec.add(new CDRecord(type,tbl_end));
		m_recCount++;		
	}

	// swap the red and blue bytes of a color value
	private int Int2Color(int color){

		int ColorVal=0;

		ColorVal=((color & 0xff) << 16);
		ColorVal|=(color & 0xff00);
		ColorVal|=((color & 0xff0000)>>16);

		return ColorVal;
	}
	
	// method to add CDTABLECELL
	private void AddCDTABLECELL(int type, int tableId, int row, int column, int borderFlags, int cellFlags,int bgColor,
							int UnKnow_12, int leftEdge, int rightEdge, int colSpan, int rowSpan){

		String TDtags=new String();
		CDPABDefinition trg_rec=null;
		
		// rowspan=0またはcolspan=0ならば, タグの出力を抑制
		if((colSpan==0)||(rowSpan==0)){
			if(column==0){
				// </tr>文を追加する
				if(row>0){
					TDtags+="</tr>\n<tr>";
				}
			}
			
			// TDレコードを新規作成
			m_rec.add(new CDRecord(type,TDtags));
			m_recCount++;
			
			return;
		}
				
		if(column>0){
			
			// <div>が保留中ならば、</div>を出力
			// <div align>処理フラグの取得とカレントPAB参照
			trg_rec=getPabDef(m_currentPubDefId);
			if(trg_rec!=null){
				if((trg_rec.justify==JUSTIFY_RIGHT)||(trg_rec.justify==JUSTIFY_BLOCK)||(trg_rec.justify==JUSTIFY_CENTER)||(trg_rec.justify==JUSTIFY_NONE)){
					if(m_divchk==1){
						TDtags+="</div>\n";
						m_divchk=0;
					}
				}
			}
			
			// <div align>が保留中ならば, </div>を出力する
			if(m_divchk==1){
				TDtags+="</div>\n";
				m_divchk=0;
			}
			
			TDtags+="</td>";
		}
	
		// 現在列＝0で現在行＞０ならば. </tr><tr>を出力する
		if(column==0){
			if(row>0){

				// <div>が保留中ならば、</div>を出力
				// <div align>処理フラグの取得とカレントPAB参照
				trg_rec=getPabDef(m_currentPubDefId);
				if(trg_rec!=null){
					if((trg_rec.justify==JUSTIFY_RIGHT)||(trg_rec.justify==JUSTIFY_BLOCK)||(trg_rec.justify==JUSTIFY_CENTER)||(trg_rec.justify==JUSTIFY_NONE)){
						// 保留中の</div>をクリアする
						if(m_divchk==1){
							TDtags+="</div>\n";
							m_divchk=0;
						}
					}
				}
				
				// <div align>が保留中ならば, </div>を出力する
				if(m_divchk==1){
					TDtags+="</div>\n";
					m_divchk=0;
				}
				
				TDtags+="</td>\n</tr>\n<tr>";
			}
		}
		

		// tdタグを出力する
		String td_style="top";
		if((cellFlags & CDTABLECELL_VALIGNCENTER)!=0){
			td_style="middle";
		} else if((cellFlags & CDTABLECELL_VALIGNBOTTOM)!=0){
			td_style="bottom";
		}
		TDtags+="<td valign=\""+td_style+"\" ";
		if(colSpan>1){
			TDtags+="colspan=\""+colSpan+"\" ";
		}
		if(rowSpan>1){
			TDtags+="rowspan=\""+rowSpan+"\" ";
		}

		// 背景colorの調査と適用
		CDPreTableBegin trg_tbl=getPreTable(tableId);

		if((cellFlags & CDTABLECELL_USE_BKGCOLOR)!=0){

			if((bgColor>=0x0)&&(bgColor<=0xF)){
				TDtags+="bgcolor=\"#"+ColorString(bgColor)+"\" ";
			} else{
				// write according rgb color if it is out of range
				TDtags+="bgcolor=\"#"+String.format("%06X",bgColor & 0xFFFFFF)+"\" ";
			}
		} else if(trg_tbl!=null){
			// テーブル背景がある場合
			if((trg_tbl.tableBeginFlags & CDTABLE_SOLID)==CDTABLE_SOLID){
				TDtags+="bgcolor=\"#"+String.format("%06X",Int2Color(trg_tbl.styleColor1))+"\" ";
			} else if((trg_tbl.tableBeginFlags & CDTABLE_SOLID)==CDTABLE_ALTERNATINGROWS){
				if(IsEven(row)){
					TDtags+="bgcolor=\"#"+String.format("%06X",Int2Color(trg_tbl.styleColor2))+"\" ";
				} else{
					TDtags+="bgcolor=\"#"+String.format("%06X",Int2Color(trg_tbl.styleColor1))+"\" ";
				}
			} else if((trg_tbl.tableBeginFlags & CDTABLE_SOLID)==CDTABLE_ALTERNATINGCOLS){
				if(IsEven(column)){
					TDtags+="bgcolor=\"#"+String.format("%06X",Int2Color(trg_tbl.styleColor2))+"\" ";
				} else{
					TDtags+="bgcolor=\"#"+String.format("%06X",Int2Color(trg_tbl.styleColor1))+"\" ";
				}
			} else if((trg_tbl.tableBeginFlags & CDTABLE_SOLID)==CDTABLE_LEFTTOP){		/* Shade left column, top row if border */
				if((row!=0)&&(column!=0)){
					TDtags+="bgcolor=\"#"+String.format("%06X",Int2Color(trg_tbl.styleColor2))+"\" ";
				} else{
					TDtags+="bgcolor=\"#"+String.format("%06X",Int2Color(trg_tbl.styleColor1))+"\" ";
				}
			} else if((trg_tbl.tableBeginFlags & CDTABLE_SOLID)==CDTABLE_LEFT){			/* Shade left column if border */
				if(column==0){
					TDtags+="bgcolor=\"#"+String.format("%06X",Int2Color(trg_tbl.styleColor1))+"\" ";
				} else{
					TDtags+="bgcolor=\"#"+String.format("%06X",Int2Color(trg_tbl.styleColor2))+"\" ";
				}
			} else if((trg_tbl.tableBeginFlags & CDTABLE_SOLID)==CDTABLE_RIGHTTOP){		/* shade right column, top row */
				if((row!=0)&&(column!=trg_tbl.columns-1)){
					TDtags+="bgcolor=\"#"+String.format("%06X",Int2Color(trg_tbl.styleColor2))+"\" ";
				} else{
					TDtags+="bgcolor=\"#"+String.format("%06X",Int2Color(trg_tbl.styleColor1))+"\" ";
				}
			} else if((trg_tbl.tableBeginFlags & CDTABLE_SOLID)==CDTABLE_RIGHT){		/* shade right column */
				if(column==trg_tbl.columns-1){
					TDtags+="bgcolor=\"#"+String.format("%06X",Int2Color(trg_tbl.styleColor1))+"\" ";
				} else{
					TDtags+="bgcolor=\"#"+String.format("%06X",Int2Color(trg_tbl.styleColor2))+"\" ";
				}
			} else if((trg_tbl.tableBeginFlags & CDTABLE_SOLID)==CDTABLE_TOP){			/* Shade top row if border */
				if(row==0){
					TDtags+="bgcolor=\"#"+String.format("%06X",Int2Color(trg_tbl.styleColor1))+"\" ";
				} else{
					TDtags+="bgcolor=\"#"+String.format("%06X",Int2Color(trg_tbl.styleColor2))+"\" ";
				}
			}
		}

		TDtags+="style=\"";

		CDTableBegin trg_tblBegin=getTableBegin(tableId);
		if(trg_tblBegin!=null){
			TDtags+=String.format("padding:%.2fmm %.2fmm;",Twips2mm(trg_tblBegin.vertInterCellSpace),Twips2mm(trg_tblBegin.horizInterCellSpace));
		}

		// color of border-left,right,top,bottom
		String cellbordercolor=new String(" #000000;");
		if(trg_tbl!=null){
			cellbordercolor=String.format(" #%02X%02X%02X;",trg_tbl.red,trg_tbl.green,trg_tbl.blue);
		}

		int border_left=(borderFlags & CDTC_M_V42_Left)>>CDTC_S_V42_Left;
		int border_right=(borderFlags & CDTC_M_V42_Right)>>CDTC_S_V42_Right;
		int border_top=(borderFlags & CDTC_M_V42_Top)>>CDTC_S_V42_Top;
		int border_bottom=(borderFlags & CDTC_M_V42_Bottom)>>CDTC_S_V42_Bottom;

		TDtags+="border-left:"+border_left+"px "+BorderStyleString(cellFlags,tableId)+cellbordercolor;
		TDtags+="border-right:"+border_right+"px "+BorderStyleString(cellFlags,tableId)+cellbordercolor;
		TDtags+="border-top:"+border_top+"px "+BorderStyleString(cellFlags,tableId)+cellbordercolor;
		TDtags+="border-bottom:"+border_bottom+"px "+BorderStyleString(cellFlags,tableId)+cellbordercolor;

		TDtags+=" ";

		// width and height
		CDPreTableBegin test_tb=null;
		test_tb=getPreTable(tableId);
		double cellwidth=0.0;
		double cellheight=0.0;
		
		if(test_tb!=null){
			cellheight=Twips2mm(test_tb.minRowHeight);
		}
		cellwidth=Twips2mm(rightEdge-leftEdge);
		TDtags+=String.format("width:%.2fmm;height:%.2fmm;",cellwidth,cellheight);

		TDtags+="\"";
		TDtags+=">";

		// レコードを新規作成
		m_rec.add(new CDRecord(type,TDtags));
		m_recCount++;

	}

	// method to add CDPRETABLEBEGIN
	private void AddCDPRETABLEBEGIN(int type, int tableId, int minRowHeight, int r, int g, int b, int styleColor1, int styleColor2, int rows, int columns){

		CDPreTableBegin NewRec=new CDPreTableBegin(type,tableId);
		NewRec.minRowHeight=minRowHeight;
		NewRec.red=r;
		NewRec.green=g;
		NewRec.blue=b;
		NewRec.styleColor1=styleColor1;
		NewRec.styleColor2=styleColor2;
		NewRec.rows=rows;
		NewRec.columns=columns;
		m_preTable.add(NewRec);

	}

	// method to get current m_preTable matches tableId
	private CDPreTableBegin getPreTable(int tableId){
		CDPreTableBegin TrgRec = null;
		int listSize = m_preTable.size();

		if(listSize==0){
			return TrgRec;
		}

		int i;
		for(i=0;i<listSize;i++){

			TrgRec=m_preTable.get(i);
			if((TrgRec.tableId==tableId)){
				return TrgRec;
			}
			TrgRec=null;
		}

		return TrgRec;
	}

	// method to add CDBORDERINFO()
	private void AddCDBORDERINFO(int type, int tableId, int borderStyle, int borderWidthLeft, int borderWidthRight,
			int borderWidthTop, int borderWidthBottom, int borderInfoRed, int borderInfoGreen, int borderInfoBlue){

		CDPreTableBegin tgtRec = null;

		tgtRec=getPreTable(tableId);
		// 見つかったらセット、無ければ無視
		if(tgtRec!=null){
			tgtRec.borderStyle=borderStyle;
			tgtRec.borderWidthLeft=borderWidthLeft;
			tgtRec.borderWidthRight=borderWidthRight;
			tgtRec.borderWidthTop=borderWidthTop;
			tgtRec.borderWidthBottom=borderWidthBottom;
			tgtRec.borderInfoRed=borderInfoRed;
			tgtRec.borderInfoGreen=borderInfoGreen;
			tgtRec.borderInfoBlue=borderInfoBlue;
		}

	}

	// method to add CDV4HOTSPOTBEGIN()
	private void AddCDV4HOTSPOTBEGIN(int type, String lpObj){

		String HotSpotBeginData=new String();
		HotSpotBeginData=String.format("<a href=\"%s\">",lpObj);

		// レコードを新規作成
		m_rec.add(new CDRecord(type,HotSpotBeginData));
		m_recCount++;

	}

	// method to add CDV4HOTSPOTEND()
	private void AddCDV4HOTSPOTEND(int type){

		String HotSpotEndData=new String();
		HotSpotEndData=String.format("</a>");

		// レコードを新規作成
		m_rec.add(new CDRecord(type,HotSpotEndData));
		m_recCount++;

	}

	// method to get the next image resource name
	private String GetResName(){

		String obj_name=new String("");

		if(m_resNum < m_res.size()){
			Resource res = m_res.get(m_resNum);
			if (this.nameTranslator != null) {
				obj_name = this.nameTranslator.encodeObjectResourceName(res);
			} else {
				obj_name = res.resourcename ;
			}

			m_resNum++;
		}

		return obj_name;
	}
	
	// method to get the next resource file name
	private String GetResFileName(){
		
		String obj_name=new String("");
		
		if(m_resFileNum < m_resFile.size()){
			Resource res = m_resFile.get(m_resFileNum);
			if (this.nameTranslator != null) {
				obj_name = this.nameTranslator.encodeObjectResourceName(res);
			} else {
				obj_name = res.resourcename ;
			}
			m_resFileNum++;
		}
		
		return obj_name;
	}
	
	// method to add CDHOTSPOTBEGIN
	private void AddCDHOTSPOTBEGIN(int type){
		
		String HotSpotBeginData=new String();
		HotSpotBeginData=String.format("<a href=\"%s\">",GetResFileName());
		
		// レコードを新規作成
		m_rec.add(new CDRecord(type,HotSpotBeginData));
		m_recCount++;
		
	}	
	
	// method to add CDHOTSPOTEND()
	private void AddCDHOTSPOTEND(int type){
		
		String HotSpotEndData=new String();
		HotSpotEndData=String.format("</a>");
		
		// レコードを新規作成
		m_rec.add(new CDRecord(type,HotSpotEndData));
		m_recCount++;
		
	}
	
	// method to add an <img> tag for the next image resource
	private void AddImgTag(int type){
		
		String ImgTag=new String();
		ImgTag=String.format("<img src=\"%s\" border=\"0\">",GetResName());
		
		// レコードを新規作成
		m_rec.add(new CDRecord(type,ImgTag));
		m_recCount++;
		
	}
	
	// method to add <hr size=6 />
	private void AddHrTag(int type){
		
		String HrTag=new String();
		HrTag=String.format("<hr size=6 />");
		
		// レコードを新規作成
		m_rec.add(new CDRecord(type,HrTag));
		m_recCount++;
		
	}
	
	// return m_divchk
	public int divEndCheck() {
		return m_divchk;
	}
	
	// CDRECORD
	public class CDRecord{
		public int type=0;					/* Type of this record */
		public String text=new String();	/* HTML text of this record */

		public CDRecord(int Type,String Text){
			type=Type;
			text=new String(Text);
		}
	}

	// CDTABLEBEGIN
	public class CDTableBegin{
		public int type=0;
		public int tableId=0;
		public int vertInterCellSpace;
		public int horizInterCellSpace;
		public int fractionalWidth;

		public CDTableBegin(int Type,int TableId){
			type=Type;
			tableId=TableId;
		}
	}

	// CDP_PRETABLEBEGIN
	public class CDPreTableBegin{
		public int type=0;
		public int tableId=0;
		public int borderStyle = 0;		/* CDBORDERSTYLE constant for all four sides of embedded table */
		public int minRowHeight = 0;	/* Minimum row height */
		public int red=0;
		public int green=0;
		public int blue=0;
		public int borderWidthLeft = 0;
		public int borderWidthRight = 0;
		public int borderWidthTop = 0;
		public int borderWidthBottom = 0;
		public int borderInfoRed = 0;
		public int borderInfoGreen = 0;
		public int borderInfoBlue = 0;
		public int styleColor1 = 0;
		public int styleColor2 = 0;
		public int tableBeginFlags = 0;
		public int rows=0;
		public int columns=0;

		public CDPreTableBegin(int Type,int TableId){
			type=Type;
			tableId=TableId;
		}
	}

	// CDPABDEFINITION
	public class CDPABDefinition{
		public int type=0;							/* Type of this record. */
		public int id=0;							/* arbitrary unique non-zero ID - identifies this paragraph attribute definition */
		public int flags=0;							/* flags - combination of PABFLAG_xxxx above */
		public int justify=0;						/* JUSTIFY_xxxx value */

		// constructer
		public CDPABDefinition(int Type,int Id,int Flags,int Justify){
			type=Type;
			id=Id;
			flags=Flags;
			justify=Justify;
		}
	}

}
