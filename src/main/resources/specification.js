/* Behaviour of the specification pages: a click on a section heading folds or unfolds the
 * section; the navigation link of the section in view is marked. Plain DOM, no library needed. */
(function () {
  function each(selector, fn) {
    Array.prototype.forEach.call(document.querySelectorAll(selector), fn);
  }
  each('li > h2, li > h3', function (heading) {
    heading.style.cursor = 'pointer';
    heading.addEventListener('click', function () {
      heading.parentNode.classList.toggle('collapsed');
    });
  });
  var links = document.querySelectorAll('.nav a[href^="#"]');
  window.addEventListener('scroll', function () {
    Array.prototype.forEach.call(links, function (link) {
      var target = document.getElementsByName(link.getAttribute('href').substring(1))[0];
      var box = target ? target.getBoundingClientRect() : null;
      link.style.fontWeight = box && box.top >= 0 && box.top < window.innerHeight ? 'bold' : 'normal';
    });
  });
})();
