<%@ taglib prefix="nv" uri="http://www.norvovik.org/jsp/sparql" %>
<nv:select var="people">SELECT ?s WHERE { ?s ?p ?o }</nv:select>
