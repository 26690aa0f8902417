<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="nv" uri="http://www.norvovik.org/jsp/sparql" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<%-- Parameters: resultType (nodes, literals or none), type with jspBindVariables=true, jspModelId --%>
<nv:sparql>
  <nv:select var="people" resultType="${param.resultType}">
    SELECT ?person ?age WHERE { ?person a ?type ; ex:age ?age } ORDER BY ?person
  </nv:select>
  <c:if test="${people.isEmpty}"><p>No people.</p></c:if>
  <ul>
  <c:forEach var="row" items="${people.rows}">
    <li><a href="person.jsp">${row.person}</a> ${row.age}</li>
  </c:forEach>
  </ul>
  <nv:select var="unread">SELECT ?person WHERE { ?person a ex:Person }</nv:select>
</nv:sparql>
<p>Unread after the sparql tag:<c:forEach var="row" items="${unread.rows}"> ${row.person}</c:forEach>.</p>
</body></html>
