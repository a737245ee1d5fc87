package com.zenlatix.ds.studio.pe.editor.web;
