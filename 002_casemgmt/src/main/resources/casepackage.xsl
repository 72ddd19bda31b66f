<?xml version="1.0" encoding="UTF-8"?>
<!--
  Lays out a case package as a PDF: the XML form of the package JSON (casePackageDetails with its
  globalSettings and sections) becomes a title from the review package section, then one part per
  section with its title and one block per element, listing the element's fields. Sub-sections of
  the case information follow the same form.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:param name="versionParam"/>

  <xsl:variable name="settings" select="/jsonObject/casePackageDetails/globalSettings"/>
  <xsl:variable name="font">
    <xsl:choose>
      <xsl:when test="$settings/@font"><xsl:value-of select="$settings/@font"/></xsl:when>
      <xsl:otherwise>Times</xsl:otherwise>
    </xsl:choose>
  </xsl:variable>
  <xsl:variable name="fontSize">
    <xsl:choose>
      <xsl:when test="$settings/@fontSize"><xsl:value-of select="$settings/@fontSize"/></xsl:when>
      <xsl:otherwise>12</xsl:otherwise>
    </xsl:choose>
  </xsl:variable>

  <xsl:template match="/">
    <fo:root font-family="{$font}" font-size="{$fontSize}pt">
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-height="29.7cm" page-width="21cm" margin="2cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="page">
        <fo:flow flow-name="xsl-region-body">
          <xsl:variable name="review" select="//sections/jsonObject[@sectionName='REVIEWPACKAGE']/SectionAdditionalInformation"/>
          <fo:block font-size="20pt" font-weight="bold" space-after="12pt">
            <xsl:value-of select="$review/@name"/>
          </fo:block>
          <xsl:for-each select="$review/@*[local-name() != 'name' and string-length(.) &gt; 0]">
            <fo:block><xsl:value-of select="local-name()"/>: <xsl:value-of select="."/></fo:block>
          </xsl:for-each>
          <xsl:apply-templates select="/jsonObject/casePackageDetails/sections/jsonObject[@sectionName != 'REVIEWPACKAGE']"/>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <xsl:template match="jsonObject[@sectionName]">
    <fo:block font-size="14pt" font-weight="bold" space-before="14pt" space-after="6pt" keep-with-next="always">
      <xsl:value-of select="@sectionTitle"/>
    </fo:block>
    <xsl:if test="not(sectionElements/jsonObject)">
      <fo:block font-style="italic">-</fo:block>
    </xsl:if>
    <xsl:for-each select="sectionElements/jsonObject">
      <fo:block space-after="6pt" border-bottom="0.5pt solid #c0c0c0">
        <xsl:for-each select="@*">
          <fo:block><fo:inline font-weight="bold"><xsl:value-of select="local-name()"/>: </fo:inline><xsl:value-of select="."/></fo:block>
        </xsl:for-each>
      </fo:block>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
