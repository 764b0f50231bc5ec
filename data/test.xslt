<?xml version="1.0" encoding="UTF-8"?>
<!-- Sample stylesheet of tests/XsltTest: one <result> line per <test> of data/source.xml. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" indent="yes"/>
	<xsl:template match="/tests">
		<results count="{count(test)}">
			<xsl:for-each select="test">
				<result><xsl:value-of select="@name"/>: <xsl:value-of select="@status"/></result>
			</xsl:for-each>
		</results>
	</xsl:template>
</xsl:stylesheet>
